package vector;

/** x, y, z (and for colours red, green, blue) shared by the engine's 3- and 4-component vectors. */
public class Vector4Base {
    public float x;
    public float y;
    public float z;

    public float red() {
        return x;
    }

    public float green() {
        return y;
    }

    public float blue() {
        return z;
    }
}
