package core;

import vector.Vector4Base;

/** A homogeneous 4D vector. */
public class Vector4 extends Vector4Base {
    public float w;

    public Vector4(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    /** The point (w = 1). */
    public Vector4(Vector4Base p) {
        this(p.x, p.y, p.z, 1f);
    }

    public Vector4 sub(Vector4 o) {
        return new Vector4(x - o.x, y - o.y, z - o.z, w - o.w);
    }
}
