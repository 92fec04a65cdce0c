package net.evretro.hsjpro.paint.export;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class EmptyBlock {

    public EmptyBlock() {
    }

    public byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.putInt(0);
        return buffer.array();
    }

    public long write(RandomAccessFile file) {
        byte[] bytes;
        if ((bytes = toBytes()) == null) {
            return 0;
        }
        try {
            file.write(bytes);
            return bytes.length;
        } catch (Exception e) {
            return 0;
        }
    }
}
