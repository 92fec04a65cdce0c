package net.evretro.hsjpro.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * zlib压缩工具类
 * 提供数据的压缩和解压缩功能
 */
public class CompressionUtils {
    
    /**
     * 压缩数据
     * @param data 待压缩的数据
     * @return 压缩后的数据
     * @throws IOException 压缩过程中发生的IO异常
     */
    public static byte[] compress(byte[] data) throws IOException {
        Deflater deflater = new Deflater(Deflater.BEST_SPEED);
        deflater.setInput(data);
        deflater.finish();

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            while (!deflater.finished()) {
                int compressedDataLength = deflater.deflate(buffer);
                outputStream.write(buffer, 0, compressedDataLength);
            }
        } finally {
            outputStream.close();
            deflater.end();
        }
        return outputStream.toByteArray();
    }
    
    /**
     * 解压缩数据
     * @param compressedData 已压缩的数据
     * @return 解压缩后的原始数据
     * @throws IOException 解压缩过程中发生的IO异常
     */
    public static byte[] decompress(byte[] compressedData) throws IOException {
        Inflater decompresser = new Inflater();
        decompresser.setInput(compressedData);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            while (!decompresser.finished()) {
                int resultLength = decompresser.inflate(buffer);
                if (resultLength == 0 && !decompresser.finished()) {
                    throw new DataFormatException("Incomplete compressed data");
                }
                outputStream.write(buffer, 0, resultLength);
            }
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            outputStream.close();
            decompresser.end();
        }
        return outputStream.toByteArray();
    }
}
