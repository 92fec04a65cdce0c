/*
 * Reads and writes a tile file made of a 100-byte header followed by LZ4-compressed frames, each
 * tagged with a tile position, zoom and index. Reading goes readHeader, then readFrame until it
 * returns null, then closeReader. Writing goes writeHeader, any number of writeFrame calls, then
 * closeWriter. The open streams live in fields between these calls, so the reader and writer keep
 * separate state, and each side holds one file at a time. Errors are printed and swallowed, so
 * callers see them only as a null result or as a writer that ignores further frames.
 */
package net.evretro.hsjpro.paint.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.utils.StorageFileUtils;
import net.jpountz.lz4.LZ4Compressor;
import net.jpountz.lz4.LZ4Factory;
import net.jpountz.lz4.LZ4SafeDecompressor;

public class PaintDataFile
{
    /**
     * Every file opens with these bytes, and their byte length decides how much zero padding fills
     * the header out to 100 bytes.
     */
    public static final String MAGIC = StringDecryptor.decrypt("AAAA");
    /**
     * Input and output each use a chain of three streams: the raw stream, a buffer around it, and
     * a Data stream on top that reads or writes big-endian ints. All of them are null while no
     * file is open.
     */
    private InputStream input;
    private DataInputStream dataInput;
    private BufferedInputStream bufferedInput;
    private DataOutputStream dataOutput;
    private OutputStream output;
    private BufferedOutputStream bufferedOutput;
    /**
     * Decompression target reused across readFrame calls. It is reallocated whenever a frame's
     * size differs, so its length always matches the current frame's content.
     */
    private byte[] decodeBuffer = null;

    /**
     * Holds the header fields in file order. readHeader fills only magic when the file's magic
     * does not match.
     */
    public static class FileHeader
    {
        public String magic;
        public int pageSize;
        public int pageCount;
        public int version;
        public boolean compressed;
        /** The size of the picture the frames make (a layer's size). */
        public int width;
        public int height;
    }

    /**
     * Created only by readFrame. tileX, tileY, zoom and index are copied unchanged from the frame
     * prefix, and data is the decompressed payload.
     */
    public class Frame
    {
        public byte[] data;
        public int tileX;
        public int tileY;
        public int zoom;
        public int index;
    }

    // input相关
    private void releaseInput()
    {
        // Closes from the outermost stream inward, and each field is set to null only after its
        // close succeeds.
        if (dataInput != null)
        {
            try
            {
                dataInput.close();
                dataInput = null;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        if (bufferedInput != null)
        {
            try
            {
                bufferedInput.close();
                bufferedInput = null;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        if (input != null)
        {
            try
            {
                input.close();
                input = null;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // Dropping the buffer lets the next file's first frame allocate one of its own size.
        decodeBuffer = null;
    }

    /**
     * Flushes all three streams before closing any, so buffered bytes reach the file. For a
     * FileOutputStream it then syncs the descriptor, which asks the system to write the data to
     * storage before the close.
     */
    private void releaseOutput()
    {
        try
        {
            if (dataOutput != null)
            {
                dataOutput.flush();
            }
            if (bufferedOutput != null)
            {
                bufferedOutput.flush();
            }
            if (output != null)
            {
                output.flush();
                if (output instanceof FileOutputStream)
                {
                    ((FileOutputStream) output).getFD().sync();
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // A failed flush is only printed, and the closes below still run.
        if (dataOutput != null)
        {
            try
            {
                dataOutput.close();
                dataOutput = null;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        if (bufferedOutput != null)
        {
            try
            {
                bufferedOutput.close();
                bufferedOutput = null;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        if (output != null)
        {
            try
            {
                output.close();
                output = null;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the path is missing, is a directory or cannot be read. When the magic
     * matches, it returns the header and leaves the reader positioned at the first frame.
     */
    public FileHeader readHeader(String filePath)
    {
        File sourceFile = new File(filePath);
        if (!sourceFile.exists() || sourceFile.isDirectory())
        {
            return null;
        }

        try
        {
            input = StorageFileUtils.openInputStream2(DrawApplication.getInstance(), sourceFile);
            bufferedInput = new BufferedInputStream(input);
            dataInput = new DataInputStream(bufferedInput);

            // The magic is compared as bytes in the platform default charset, so the read length
            // follows MAGIC's encoded length, not its character count.
            int mordLen = MAGIC.getBytes().length;
            byte[] magicBuf = new byte[mordLen];
            dataInput.read(magicBuf, 0, mordLen);

            String magic = new String(magicBuf);
            FileHeader fileHeader = new FileHeader();
            fileHeader.magic = magic;
            int seekSize = mordLen;
            // Fields are read in the order writeHeader writes them: pageSize, pageCount, version,
            // the one-byte compressed flag, width and height, each int in big-endian order.
            if (MAGIC.equals(magic))
            {
                fileHeader.pageSize = dataInput.readInt();
                seekSize += 4;
                fileHeader.pageCount = dataInput.readInt();
                fileHeader.version = dataInput.readInt();
                fileHeader.compressed = dataInput.readBoolean();
                fileHeader.width = dataInput.readInt();
                fileHeader.height = dataInput.readInt();
                // The header is padded to 100 bytes. seekSize already counts pageSize, so this
                // skips 100 - (magic length + 21) bytes, matching the padding writeHeader emits.
                int skipSize = 100 - (seekSize + 4 + 4 + 1 + 4 + 4);
                dataInput.skipBytes(skipSize);
            }
            else
            {
                // On a mismatch the streams are closed, so the returned header carries only magic
                // and a following readFrame returns null.
                releaseInput();
            }
            return fileHeader;
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            releaseInput();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            releaseInput();
        }
        // Reached only after an exception, with the input already released.
        return null;
    }

    /**
     * Writes the 100-byte header and keeps the writer open for writeFrame. When the file cannot be
     * created, nothing is opened and writeFrame does nothing. The header is written as magic,
     * pageSize, pageCount, version, the compressed flag and the size, in the order readHeader expects.
     */
    public void writeHeader(String outputPath, FileHeader header)
    {
        File destFile = new File(outputPath);
        // An existing file is opened directly. A missing one is created first, and if creation
        // fails nothing is written or opened.
        boolean rewrite = true;
        if (!destFile.exists())
        {
            rewrite = StorageFileUtils.createFileWithSaf(DrawApplication.getInstance(), destFile);
        }

        if (rewrite)
        {
            try
            {
                output = StorageFileUtils.openOutputStream2(DrawApplication.getInstance(), destFile);
                bufferedOutput = new BufferedOutputStream(output);
                dataOutput = new DataOutputStream(bufferedOutput);
                dataOutput.write(MAGIC.getBytes());
                // writeSize counts only the magic, and the field bytes are added in the padding
                // formula below.
                int writeSize = MAGIC.getBytes().length;
                dataOutput.writeInt(header.pageSize);
                dataOutput.writeInt(header.pageCount);
                dataOutput.writeInt(header.version);
                dataOutput.writeBoolean(header.compressed);
                dataOutput.writeInt(header.width);
                dataOutput.writeInt(header.height);
                // The padding equals 100 minus the magic length minus 21 field bytes. For a 4-byte
                // magic that is 75 zero bytes.
                int skipSize = 100 - (writeSize + 4 + 4 + 4 + 1 + 4 + 4);
                byte[] emptyBuf = new byte[skipSize];
                dataOutput.write(emptyBuf);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
                releaseOutput();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                releaseOutput();
            }
        }
    }

    /**
     * Must be called after the last writeFrame, because until then frame bytes may still sit in
     * the buffer and not yet be in the file.
     */
    public void closeWriter()
    {
        releaseOutput();
    }

    /**
     * Can be called when no file is open, since releaseInput checks each stream for null first.
     */
    public void closeReader()
    {
        releaseInput();
    }

    /**
     * Returns null at the end of the data, when no reader is open, when the remaining bytes cannot
     * hold the whole frame, or on any read, decompression or memory error.
     */
    public Frame readFrame()
    {
        Frame outputFrame = null;
        if (dataInput != null)
        {
            try
            {
                // available() is taken once, before the prefix is read, and serves as the count of
                // bytes left for this frame.
                int totalSize = dataInput.available();
                // The prefix is six ints, 24 bytes: origin size, encoded size, tileX, tileY, zoom
                // and index. More than 24 bytes must be available for a frame to be read.
                if (totalSize > 24)
                {
                    int originSize = dataInput.readInt();
                    int encodeSize = dataInput.readInt();
                    int tileX = dataInput.readInt();
                    int tileY = dataInput.readInt();
                    int zoom = dataInput.readInt();
                    int index = dataInput.readInt();
                    // If the payload is not fully available, the prefix has already been consumed
                    // and null is returned. For example, 30 available bytes with encodeSize 10
                    // leave remainSize 6, so that frame is dropped.
                    int remainSize = totalSize - 24;
                    if (remainSize >= encodeSize)
                    {
                        byte[] encodeBuffer = new byte[encodeSize];
                        int read = dataInput.read(encodeBuffer);
                        if (read != -1)
                        {
                            // The safe decompressor writes into decodeBuffer, which is sized from
                            // the originSize stored in the prefix.
                            final LZ4Factory factory = LZ4Factory.safeInstance();
                            final LZ4SafeDecompressor decompressor = factory.safeDecompressor();
                            if (decodeBuffer == null ||
                                decodeBuffer.length != originSize)
                            {
                                decodeBuffer = new byte[originSize];
                            }
                            decompressor.decompress(encodeBuffer,
                                                    0,
                                                    encodeSize,
                                                    decodeBuffer,
                                                    0);
                            Frame frame = new Frame();
                            // The frame shares decodeBuffer. The next readFrame may overwrite it,
                            // so callers must copy the data before reading again.
                            frame.data = decodeBuffer;
                            frame.tileX = tileX;
                            frame.tileY = tileY;
                            frame.zoom = zoom;
                            frame.index = index;
                            outputFrame = frame;
                        }
                    }
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            catch (OutOfMemoryError e)
            {
                e.printStackTrace();
            }
        }
        return outputFrame;
    }

    /**
     * Appends one frame with a 24-byte prefix in the order readFrame parses it. Only encodeSize
     * bytes of the worst-case buffer are written. A write error closes the writer, as a failed
     * header does, so no later frame is appended after a broken one.
     */
    public void writeFrame(byte[] input, int tileX, int tileY, int zoom, int index)
    {
        if (dataOutput != null)
        {
            final LZ4Factory factory = LZ4Factory.fastestInstance();
            final LZ4Compressor compressor = factory.fastCompressor();
            // originLen is stored in the prefix so readFrame can size its buffer, because an LZ4
            // block does not record its own decoded length.
            int originLen = input.length;
            // 压缩后
            int maxCompressedLength = compressor.maxCompressedLength(originLen);
            byte[] compressedArray = new byte[maxCompressedLength];
            int encodeSize = compressor.compress(input,
                                                 0,
                                                 originLen,
                                                 compressedArray,
                                                 0,
                                                 maxCompressedLength);
            try
            {
                dataOutput.writeInt(originLen);
                dataOutput.writeInt(encodeSize);
                dataOutput.writeInt(tileX);
                dataOutput.writeInt(tileY);
                dataOutput.writeInt(zoom);
                dataOutput.writeInt(index);
                dataOutput.write(compressedArray, 0, encodeSize);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                releaseOutput();
            }
        }
    }
}
