package org.torvavo.record;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.minidns.util.Base64;

/**
 * Generic DNS resource record.
 */
public class Oooo0_2 extends OooOOO0_2  {

    public final byte[] OooO0oo;

    /**
     * This string is computed on the first OooOO0 call and then cached. Being transient, it is not
     * serialized.
     */
    public transient String OooO;

    /**
     * The array is kept as passed, so changing it after OooOO0 leaves the cached string stale.
     */
    public Oooo0_2(byte[] data) {
        this.OooO0oo = data;
    }

    public static Oooo0_2 OooOO0O(DataInputStream dis, int length) throws IOException {
        byte[] data = new byte[length];
        // This reads exactly length bytes or throws EOFException.
        dis.readFully(data);
        return new Oooo0_2(data);
    }

    @Override
    public void OooO0Oo(DataOutputStream dos) throws IOException {
        dos.write(OooO0oo);
    }

    public String OooOO0() {
        if (OooO == null) {
            OooO = Base64.encodeToString(OooO0oo);
        }
        return OooO;
    }

    @Override
    public String toString() {
        return OooOO0();
    }

}
