package org.torvavo.record;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.minidns.util.Base64;

/**
 * Generic DNS resource record.
 */
public class RawData extends Data  {

    public final byte[] data;

    /**
     * This string is computed on the first getDataBase64 call and then cached. Being transient, it is not
     * serialized.
     */
    public transient String dataBase64Cache;

    /**
     * The array is kept as passed, so changing it after getDataBase64 leaves the cached string stale.
     */
    public RawData(byte[] data) {
        this.data = data;
    }

    public static RawData parse(DataInputStream dis, int length) throws IOException {
        byte[] data = new byte[length];
        // This reads exactly length bytes or throws EOFException.
        dis.readFully(data);
        return new RawData(data);
    }

    @Override
    public void serialize(DataOutputStream dos) throws IOException {
        dos.write(data);
    }

    public String getDataBase64() {
        if (dataBase64Cache == null) {
            dataBase64Cache = Base64.encodeToString(data);
        }
        return dataBase64Cache;
    }

    @Override
    public String toString() {
        return getDataBase64();
    }

}
