package net.evretro.hsjpro.paint.export;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import net.evretro.hsjpro.StringDecryptor;

public class ImageHeader {
    private int width;
    private int height;

    public ImageHeader(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(26);
        buffer.put(StringDecryptor.decrypt("").getBytes());
        buffer.putShort((short) 1);
        buffer.put(new byte[6]);
        buffer.putShort((short) 4);
        buffer.putInt(height);
        buffer.putInt(width);
        buffer.putShort((short) 8);
        buffer.putShort((short) 3);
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
