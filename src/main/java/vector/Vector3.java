package vector;

/** A 3D vector. add/set/copyFrom/normalize change this vector; the other operations return a new one. */
public class Vector3 extends Vector4Base {

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        set(x, y, z);
    }

    public Vector3(Vector4Base other) {
        copyFrom(other);
    }

    public Vector3 set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public Vector3 set(Vector4Base other) {
        return copyFrom(other);
    }

    public Vector3 copyFrom(Vector4Base other) {
        return set(other.x, other.y, other.z);
    }

    public Vector3 add(Vector4Base other) {
        return set(x + other.x, y + other.y, z + other.z);
    }

    /** other minus this. */
    public Vector3 subtractFrom(Vector4Base other) {
        return new Vector3(other.x - x, other.y - y, other.z - z);
    }

    public Vector3 multiply(float f) {
        return new Vector3(x * f, y * f, z * f);
    }

    public Vector3 scale(float f) {
        return multiply(f);
    }

    public float dot(Vector4Base other) {
        return x * other.x + y * other.y + z * other.z;
    }

    public Vector3 cross(Vector4Base o) {
        return new Vector3(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x);
    }

    public float length() {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    public float distanceTo(Vector4Base other) {
        return subtractFrom(other).length();
    }

    public Vector3 normalize() {
        float len = length();
        if (len > 0f) {
            set(x / len, y / len, z / len);
        }
        return this;
    }

    public Vector3 normalized() {
        return new Vector3(this).normalize();
    }

    public Vector3 midpoint(Vector4Base other) {
        return new Vector3((x + other.x) / 2f, (y + other.y) / 2f, (z + other.z) / 2f);
    }

    /** This point mirrored through centre. */
    public Vector3 reflectAbout(Vector4Base center) {
        return new Vector3(2f * center.x - x, 2f * center.y - y, 2f * center.z - z);
    }
}
