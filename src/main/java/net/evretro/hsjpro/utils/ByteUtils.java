package net.evretro.hsjpro.utils;

public class ByteUtils {
    public static int readIntLe(byte[] data, int index) {
        return (data[index] & 0xff) | ((data[index + 1] & 0xff) << 8)
                | ((data[index + 2] & 0xff) << 16) | ((data[index + 3] & 0xff) << 24);
    }

    public static byte[] intToBytesLe(int i) {
        byte[] bytes = new byte[4];
        bytes[3] = (byte) ((i >> 24) & 0xFF);
        bytes[2] = (byte) ((i >> 16) & 0xFF);
        bytes[1] = (byte) ((i >> 8) & 0xFF);
        bytes[0] = (byte) (i & 0xFF);
        return bytes;
    }
}
