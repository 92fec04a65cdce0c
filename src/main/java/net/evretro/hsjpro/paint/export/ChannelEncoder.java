package net.evretro.hsjpro.paint.export;

import android.graphics.Bitmap;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.evretro.hsjpro.paint.data.rle.RunLengthEncoder;
import net.evretro.hsjpro.utils.ColorUtils;

public class ChannelEncoder {
    private Bitmap bitmap;

    public ChannelEncoder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public byte[] encode() {
        if (bitmap == null) {
            return null;
        }
        int totalDataLength = 0;
        List<byte[]> channels = new ArrayList<>();

        int mTotalPixel = bitmap.getWidth() * bitmap.getHeight();
        int[] srcPixels = new int[mTotalPixel];
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                srcPixels[bitmap.getWidth() * y + x] = pixel;
            }
        }

        ByteBuffer rowBuffer = ByteBuffer.allocate(bitmap.getHeight() * 4 * 2);
        for (int channel = 0; channel < 4; channel++) {
            byte[] splitData = new byte[mTotalPixel];
            for (int i = 0; i < mTotalPixel; i++) {
                float[] argb = ColorUtils.colorToFloats(srcPixels[i], 255);
                if (channel == 0) {
                    splitData[i] = (byte) argb[0];
                } else if (channel == 1) {
                    splitData[i] = (byte) argb[1];
                } else if (channel == 2) {
                    splitData[i] = (byte) argb[2];
                } else if (channel == 3) {
                    splitData[i] = (byte) argb[3];
                }
            }
            for (int i = 0; i < bitmap.getHeight(); i++) {
                byte[] channelData = Arrays.copyOfRange(splitData, (bitmap.getWidth() * i), (bitmap.getWidth() * (i + 1)));
                byte[] encodeChannelData = RunLengthEncoder.encode(channelData);

                // Write current row chunk data's length, include in header.
                rowBuffer.putShort((short) encodeChannelData.length);
                channels.add(encodeChannelData);
            }
        }
        channels.add(0, rowBuffer.array());

        for (byte[] channel : channels) {
            totalDataLength += channel.length;
        }
        ByteBuffer buffer = ByteBuffer.allocate(totalDataLength + 2);
        buffer.putShort((short) 1);
        for (byte[] channel : channels) {
            buffer.put(channel);
        }
        channels.clear();
        return buffer.array();
    }

    public long write(RandomAccessFile file) {
        byte[] bytes;
        if ((bytes = encode()) == null) {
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
