package net.evretro.paintlib.utils;

import android.graphics.Rect;
import android.os.Build;

import com.github.luben.zstd.Zstd;
import com.github.luben.zstd.ZstdOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import net.evretro.paintlib.manager.PaintLog;
import net.jpountz.lz4.LZ4Factory;
import net.jpountz.lz4.LZ4SafeDecompressor;

import codec.StringDecoder;

import app.AppInfo;

public class DraftIOHelpder
{

    public static final String legacyMagic = StringDecoder.decode("");
    public static final String magic = StringDecoder.decode("");
    public static final ReentrantLock writeLock = new ReentrantLock();
    public InputStream inputStream;
    public BufferedInputStream bufferedInput;
    public DataInputStream dataInput;
    public RandomAccessFile randomFile;
    public BufferedOutputStream bufferedOutput;

    public DraftHeader header;
    public Rect region;
    public byte[] decodeBuffer = null;

    public native int nativeDecompress(byte[] compressedData, int compressedLength, int originalLength, byte[] decompressedData, int decompressedPosition);

    public native int nativeCompress(byte[] data, byte[] compressedData, int level);

    public static byte[] compress(byte[] input, AtomicBoolean cancelled, AtomicInteger changeFlag)
    {

        ByteArrayOutputStream baos = null;
        ZstdOutputStream zstdOut = null;

        try
        {
            baos = new ByteArrayOutputStream();

            zstdOut = new ZstdOutputStream(baos, 1);

            int offset = 0;
            final int inputLength = input.length;
            int chunkSize = 128 * 1024;

            while (offset < inputLength)
            {

                if (isCancelled(cancelled, changeFlag))
                {
                    return null;
                }

                int currentChunkSize = Math.min(chunkSize, inputLength - offset);
                zstdOut.write(input, offset, currentChunkSize);
                offset += currentChunkSize;
            }

            zstdOut.flush();
            zstdOut.close();

            return baos.toByteArray();

        } catch (Exception e)
        {
            if (changeFlag != null)
            {
                changeFlag.getAndSet(2);
            }
            PaintLog.log(StringDecoder.decode("") + e.getMessage());
            return null;
        } finally
        {
            if (zstdOut != null)
            {
                try
                {
                    zstdOut.close();
                } catch (IOException ignored)
                {
                }
            }
            if (baos != null)
            {
                try
                {
                    baos.close();
                } catch (IOException ignored)
                {
                }
            }
        }
    }

    public static boolean isCancelled(AtomicBoolean cancelled, AtomicInteger changeFlag)
    {
        return (cancelled != null && cancelled.get())
                || (changeFlag != null && changeFlag.get() > 0);
    }

    public Rect getRegion()
    {
        return region;
    }

    public DraftHeader open(String path)
    {
        File file = new File(path);

        if (!file.exists() || file.isDirectory())
        {
            return null;
        }

        try
        {
            inputStream = FileStreams.Opener.open(AppInfo.STORAGE, file);

            bufferedInput = new BufferedInputStream(inputStream);
            dataInput = new DataInputStream(bufferedInput);

            int currentArg = 0;
            byte[] magicBytes = new byte[magic.getBytes().length];
            dataInput.read(magicBytes, 0, magicBytes.length);

            String readedMagic = new String(magicBytes);
            currentArg += magicBytes.length;

            DraftHeader result = new DraftHeader();
            result.magic = readedMagic;

            if (!magic.equals(readedMagic))
            {
                closeInput();
                return result;
            }
            else
            {
                result.layerCount = dataInput.readInt();
                currentArg += 4;

                result.width = dataInput.readInt();
                currentArg += 4;

                result.height = dataInput.readInt();
                currentArg += 4;

                result.visible = dataInput.readBoolean();
                currentArg++;

                int left = dataInput.readInt();
                currentArg += 4;

                int top = dataInput.readInt();
                currentArg += 4;

                int right = dataInput.readInt();
                currentArg += 4;

                int bottom = dataInput.readInt();
                currentArg += 4;

                // -1 marks an empty region, -2 marks no region
                if (left == -1)
                {
                    region = new Rect();
                }
                else if (left == -2)
                {
                    region = null;
                }
                else
                {
                    region = new Rect(left, top, right, bottom);
                    if (region.isEmpty() || !region.intersect(0, 0, result.width, result.height))
                    {
                        region = null;
                    }
                }

                result.clipped = dataInput.readBoolean();
                currentArg += 1;

                result.alphaLocked = dataInput.readBoolean();
                currentArg += 1;

                // the header is padded to 100 bytes
                dataInput.skipBytes(100 - currentArg);
            }

            return result;
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
            closeInput();
            return null;
        } catch (IOException e)
        {
            e.printStackTrace();
            closeInput();
            return null;
        }
    }

    public boolean create(String path, DraftHeader header)
    {
        try
        {
            File file = new File(path);
            if (file.exists() && !file.delete())
            {
                PaintLog.log(StringDecoder.decode(""));
                return false;
            }

            boolean isCreated = file.exists();
            if (!isCreated)
            {
                isCreated = FileStreams.Opener.create(AppInfo.STORAGE, file);
            }

            if (!isCreated)
            {
                PaintLog.log(StringDecoder.decode(""));
                return false;
            }

            try
            {
                randomFile = new RandomAccessFile(path, StringDecoder.decode(""));
                // leave room for the 100-byte header, which is written when finishing
                randomFile.seek(100);

                FileOutputStream fos = new FileOutputStream(randomFile.getFD());
                bufferedOutput = new BufferedOutputStream(fos);
                this.header = header;
                return true;
            } catch (Exception e)
            {
                closeOutput(null, false);
                PaintLog.log(StringDecoder.decode("") + e.getMessage());
                return false;
            }

        } catch (Exception e)
        {
            PaintLog.log(StringDecoder.decode("") + e.getMessage());
            return false;
        }
    }

    public final void closeInput()
    {
        if (dataInput != null)
        {
            try
            {
                dataInput.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            dataInput = null;
        }
        if (bufferedInput != null)
        {
            try
            {
                bufferedInput.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            bufferedInput = null;
        }
        if (inputStream != null)
        {
            try
            {
                inputStream.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            inputStream = null;
        }
        decodeBuffer = null;
    }


    public final void closeOutput(AtomicInteger changeFlag, boolean cancelled)
    {
        if (bufferedOutput != null)
        {
            try
            {
                bufferedOutput.flush();
            } catch (Exception e)
            {
                PaintLog.log(StringDecoder.decode("") + e.getMessage());
            }
        }

        if (!cancelled && (changeFlag == null || changeFlag.get() == 0))
        {
            if (randomFile != null)
            {
                try
                {
                    FileChannel channel = randomFile.getChannel();
                    if (channel != null)
                    {
                        channel.force(true);
                    }
                } catch (Exception e)
                {
                    PaintLog.log(StringDecoder.decode("") + e.getMessage());
                }

                try
                {
                    FileDescriptor fd = randomFile.getFD();
                    fd.sync();
                } catch (Exception e)
                {
                    PaintLog.log(StringDecoder.decode("") + e.getMessage());
                }
            }
        }

        if (bufferedOutput != null)
        {
            try
            {
                bufferedOutput.close();
            } catch (Exception e)
            {
                PaintLog.log(StringDecoder.decode("") + e.getMessage());
            }
            bufferedOutput = null;
        }
        if (randomFile != null)
        {
            try
            {
                randomFile.close();
            } catch (Exception e)
            {
                PaintLog.log(StringDecoder.decode("") + e.getMessage());
            }
            randomFile = null;
        }
    }

    public final PixelBuffer compressToBuffer(byte[] src, AtomicBoolean cancelled, AtomicInteger changeFlag)
    {
        byte[] compressedBuffer = compress(src, cancelled, changeFlag);
        if (compressedBuffer == null)
        {
            return null;
        }

        return new PixelBuffer(compressedBuffer, compressedBuffer.length);
    }

    public void close()
    {
        closeInput();
    }

    public void finish(AtomicInteger changeFlag, boolean cancelled)
    {
        try
        {
            if (!cancelled && (changeFlag == null || changeFlag.get() == 0))
            {
                writeHeader(header);
            }
        } catch (Exception e)
        {
            if (changeFlag != null)
            {
                changeFlag.getAndSet(6);
            }
            PaintLog.log(StringDecoder.decode("") + e.getMessage());
        }

        closeOutput(changeFlag, cancelled);
    }

    public DraftIOHelpder.LayerData readLayer(int version)
    {
        try
        {
            LayerData layer = null;
            if (dataInput != null)
            {
                try
                {
                    int available = dataInput.available();
                    if (available > 24)
                    {
                        byte[] compressedBuffer;
                        int decompressedLength = dataInput.readInt();
                        int compressedLength = dataInput.readInt();
                        int offsetX = dataInput.readInt();
                        int offsetY = dataInput.readInt();
                        int width = dataInput.readInt();
                        int height = dataInput.readInt();

                        if (available - 24 >= compressedLength)
                        {
                            compressedBuffer = new byte[compressedLength];
                            if (dataInput.read(compressedBuffer) == -1) return null;

                            byte[] decompressed;
                            // on this brand with newer Android versions a fresh buffer is used instead of the shared one
                            if (StringDecoder.decode("").equalsIgnoreCase(Build.BRAND) && Build.VERSION.SDK_INT >=
                                    Build.VERSION_CODES.S)
                            {

                                decompressed = new byte[decompressedLength];

                            }
                            else
                            {
                                if (decodeBuffer == null || decodeBuffer.length < decompressedLength)
                                {
                                    decodeBuffer = new byte[decompressedLength];
                                }
                                decompressed = decodeBuffer;
                            }

                            // older drafts are LZ4 compressed, newer ones use zstd
                            if (version < 2)
                            {
                                LZ4Factory factory = LZ4Factory.safeInstance();
                                LZ4SafeDecompressor decompressor = factory.safeDecompressor();
                                decompressor.decompress(compressedBuffer, 0, compressedLength, decompressed, 0);
                            }
                            else
                            {
                                Zstd.decompress(decompressed, compressedBuffer);
                            }

                            LayerData result = new LayerData();
                            result.pixels = decompressed;
                            result.offsetX = offsetX;
                            result.offsetY = offsetY;
                            result.width = width;
                            result.height = height;
                            result.rawSize = decompressedLength;
                            return result;
                        }
                        else return null;
                    }
                } catch (Exception e)
                {
                    layer = null;
                    e.printStackTrace();
                }
            }
            return layer;
        } catch (OutOfMemoryError e)
        {
            return null;
        }
    }

    public void setRegion(Rect region)
    {
        if (region != null)
        {
            this.region = new Rect(region);
        }
        else
        {
            this.region = null;
        }
    }

    public void writeLayer(byte[] rawData, int offsetX, int offsetY, int width, int height, int blockSize, AtomicBoolean cancelled, AtomicInteger changeFlag)
    {
        if (randomFile != null)
        {
            int rawLength = width * height * blockSize;
            PixelBuffer compressed = compressToBuffer(rawData, cancelled, changeFlag);

            if (compressed != null)
            {
                if (!compressed.isValid())
                {
                    if (changeFlag != null)
                    {
                        changeFlag.getAndSet(3);
                    }
                    PaintLog.log(StringDecoder.decode(""));
                    return;
                }

                if (isCancelled(cancelled, changeFlag))
                {
                    return;
                }

                writeLock.lock();
                try
                {
                    if (!isCancelled(cancelled, changeFlag))
                    {
                        byte[] blockHeader = ByteBuffer.allocate(24)
                                .putInt(rawLength)
                                .putInt(compressed.length)
                                .putInt(offsetX)
                                .putInt(offsetY)
                                .putInt(width)
                                .putInt(height)
                                .array();
                        bufferedOutput.write(blockHeader);

                        int writeOffset = 0;
                        int remaining = compressed.length;
                        int chunkSize = 64 * 1024;

                        while (remaining > 0 && !isCancelled(cancelled, changeFlag))
                        {
                            int toWrite = Math.min(remaining, chunkSize);
                            bufferedOutput.write(compressed.data, writeOffset, toWrite);
                            writeOffset += toWrite;
                            remaining -= toWrite;
                        }
                    }
                } catch (Exception e)
                {
                    if (changeFlag != null)
                    {
                        changeFlag.getAndSet(4);
                    }
                    PaintLog.log(StringDecoder.decode("") + e.getMessage());
                } finally
                {
                    writeLock.unlock();
                }
            }
        }
    }

    public final void writeHeader(DraftHeader header) throws IOException
    {
        if (bufferedOutput != null)
        {
            bufferedOutput.flush();
        }
        int writeArg = 0;
        randomFile.seek(0);

        randomFile.write(magic.getBytes());
        writeArg += magic.getBytes().length;

        randomFile.writeInt(header.layerCount);
        writeArg += 4;

        randomFile.writeInt(header.width);
        writeArg += 4;

        randomFile.writeInt(header.height);
        writeArg += 4;

        randomFile.writeBoolean(header.visible);
        writeArg++;

        if (region != null)
        {
            if (region.isEmpty())
            {
                randomFile.writeInt(-1);
                randomFile.writeInt(-1);
                randomFile.writeInt(-1);
                randomFile.writeInt(-1);
            }
            else
            {
                randomFile.writeInt(region.left);
                randomFile.writeInt(region.top);
                randomFile.writeInt(region.right);
                randomFile.writeInt(region.bottom);
            }
        }
        else
        {
            randomFile.writeInt(-2);
            randomFile.writeInt(-2);
            randomFile.writeInt(-2);
            randomFile.writeInt(-2);
        }
        writeArg += 16;

        randomFile.writeBoolean(header.clipped);
        writeArg++;

        randomFile.writeBoolean(header.alphaLocked);
        writeArg++;

        int paddingLength = 100 - writeArg;
        byte[] padding = new byte[paddingLength];
        randomFile.write(padding);
    }

    public static class PixelBuffer
    {
        public byte[] data;
        public int length;

        public PixelBuffer(byte[] data, int length)
        {
            this.data = data;
            this.length = length;
        }

        public boolean isValid()
        {
            return data != null && length > 0;
        }
    }

    public static class DraftHeader
    {
        public String magic;
        public boolean visible;
        public int layerCount;
        public int width;
        public int height;
        public boolean clipped = false;
        public boolean alphaLocked = false;
    }

    public class LayerData
    {
        public byte[] pixels;
        public int offsetX;
        public int offsetY;
        public int width;
        public int rawSize;
        public int height;
    }
}
