/*
 * Reads and writes whole files as byte arrays, optionally compressed, and also writes protobuf
 * messages and bitmaps, deletes paths recursively and prepares directories. writeFile first
 * recreates the target file as an empty one, then writes raw or deflated bytes and syncs them to
 * disk. readFile reads a file and, for compressed types, decompresses it on a single-thread
 * executor with a ten-second limit. Deletion, directory creation and the proto and bitmap writers
 * pass the Application held in AppContext.application to StorageFileUtils.
 */
package net.evretro.paintlib.utils;

import zip.ZipUtil;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.zenvano.painttools.utils.ImageUtils;

import com.google.protobuf.GeneratedMessageV3;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import fileutil.FileMd5Util;

import app.AppContext;

import net.evretro.hsjpro.utils.StorageFileUtils;

import org.iq80.snappy.Snappy;

/**
 * 文件读写辅助类
 */
public class FileHelper {

    /**
     * Compression formats callers pass in. writeFile acts only on NONE and DEFLATE; SNAPPY and LZ4
     * still recreate the file but write nothing and return 0. readFile handles NONE, DEFLATE and
     * SNAPPY, and returns null for LZ4.
     */
    public enum ZipType {
        NONE,
        SNAPPY,
        DEFLATE,
        LZ4
    }

    /**
     * 通用的文件写入
     * 每次都会刷新文件输出流并关闭掉
     *
     * @param path    文件路径
     * @param cache   数据体
     * @param zipType 压缩方式，只支持 NONE 和 DEFLATE，其余不写入
     * @return 写入的字节数，失败时为0
     */
    public static long writeFile(String path, byte[] cache, ZipType zipType) {
        long count = 0;
        OutputStream out = null;

        try {
            final File file = new File(path);
            // Makes up to ten attempts to get a fresh empty file, deleting any existing one first.
            // A failed attempt or an exception sleeps 50 ms, except after the last attempt, so the
            // worst case waits 9 × 50 = 450 ms. The write below goes ahead whether or not an
            // attempt succeeded.
            for (int i = 0; i < 10; i++) {
                boolean created = false;
                try {
                    if (!file.exists()) {
                        created = file.createNewFile();
                    } else {
                        if (file.delete()) {
                            created = file.createNewFile();
                        }
                    }
                } catch (Exception ignore) {
                } finally {
                    // 成功
                    if (created) {
                        break;
                    }
                    // 失败，等待50ms继续创建
                    if (i < 10 - 1) {
                        // An InterruptedException from this sleep escapes the loop and reaches the
                        // outer catch, so the method returns 0.
                        Thread.sleep(50);
                    }
                }
            }

            byte[] deflateBytes = null;

            // A null zipType throws here, and the outer catch turns that into a return value of 0.
            switch (zipType) {
                case NONE:
                    out = new FileOutputStream(file);
                    out.write(cache);
                    count = cache.length;
                    break;
                case DEFLATE:
                    deflateBytes = ZipUtil.deflate(cache);
                    out = new FileOutputStream(file);
                    out.write(deflateBytes);
                    // The count is the number of bytes written to disk, so for DEFLATE it is the
                    // compressed length rather than cache.length.
                    count = deflateBytes.length;
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            count = 0;
        } finally {
            // This runs only once a stream has been opened. The sync forces the written bytes to
            // storage before the stream is closed.
            if (out != null) {
                try {
                    out.flush();
                    ((FileOutputStream) out).getFD().sync();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return count;
    }

    public static void delete(String pathString) {
        deletePath(pathString, true);
    }

    /**
     * Only the top-level call, with checkRoot true, stops on a null or empty path. Recursive calls
     * pass false because they use child absolute paths taken from listFiles.
     */
    public static void deletePath(String pathString, boolean checkRoot) {
        if ((checkRoot) && (TextUtils.isEmpty(pathString))) {
            return;
        }

        Application context = AppContext.application;

        File file = new File(pathString);
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            StorageFileUtils.deleteFileWithSaf(context, file);
            return;
        }
        // Deletes depth first: all children are removed before the directory itself.
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            // A null result from listFiles is handled the same way as an empty directory, so the
            // directory is deleted directly.
            if ((childFiles == null) || (childFiles.length == 0)) {
                StorageFileUtils.deleteFileWithSaf(context, file);
                return;
            }
            for (File childFile : childFiles) {
                deletePath(childFile.getAbsolutePath(), false);
            }
            StorageFileUtils.deleteFileWithSaf(context, file);
        }
    }

    private static byte[] inflate(byte[] cacheBytes) throws Exception {
        return ZipUtil.inflate(cacheBytes);
    }

    /**
     * Decodes the whole array, from offset 0 to its full length.
     */
    private static byte[] uncompressSnappy(byte[] cacheBytes) throws Exception {
        return Snappy.uncompress(cacheBytes, 0, cacheBytes.length);
    }

    /**
     * 检查目录是否存在，不存在就创建
     */
    public static void ensureDirectory(String configPath) {

        Application context = AppContext.application;

        File file = new File(configPath);
        // 如果存在但不是目录，则删除
        if ((file.exists()) && (file.isFile())) {
            StorageFileUtils.deleteFileWithSaf(context, file);
        }

        //如果不存在就创建
        if (!file.exists()) {
            StorageFileUtils.mkdirsWithSaf(context, file);
        }

    }

    /**
     * 读取文件
     */
    public static ByteBuffer readFile(String path, ZipType zipType) throws TimeoutException {
        FileInputStream in = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }
            in = new FileInputStream(file);

            final byte[] bytes;
            // For compressed types the whole file is read up front, with the buffer sized by
            // available(). NONE instead reads through a second stream below, so this stream stays
            // unused until the finally block closes it.
            if (zipType != ZipType.NONE) {
                bytes = new byte[in.available()];
                in.read(bytes);
            } else {
                bytes = null;
            }

            byte[] cacheBytes = null;

            switch (zipType) {
                case NONE:
                    FileInputStream fileInputStream = new FileInputStream(file);
                    cacheBytes = new byte[fileInputStream.available()];
                    fileInputStream.read(cacheBytes);
                    fileInputStream.close();
                    return ByteBuffer.wrap(cacheBytes);
                case DEFLATE:
                    // Decompression runs on a new one-thread pool so that get can bound it to 10
                    // 000 ms. A TimeoutException is not caught here and reaches the caller. Any
                    // exception thrown by inflate arrives wrapped in an ExecutionException, which
                    // is caught below and gives null.
                    ExecutorService executorService = Executors.newFixedThreadPool(1);
                    Future<byte[]> submit = executorService.submit(() -> inflate(bytes));
                    cacheBytes = submit.get(10000, TimeUnit.MILLISECONDS);
                    executorService.shutdown();
                    break;
                case SNAPPY:
                    executorService = Executors.newFixedThreadPool(1);
                    submit = executorService.submit(() -> uncompressSnappy(bytes));
                    cacheBytes = submit.get(10000, TimeUnit.MILLISECONDS);
                    executorService.shutdown();
                    break;
                default:
                    break;
            }

            // The bytes are copied into a newly allocated buffer. After put, its position equals
            // its length, so a caller must flip or rewind before reading. The NONE branch differs:
            // its wrapped buffer starts at position 0.
            if (cacheBytes != null) {
                final ByteBuffer byteBuffer = ByteBuffer.allocate(cacheBytes.length);
                ((Buffer) byteBuffer).position(0);
                byteBuffer.put(cacheBytes);
                return byteBuffer;
            }

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached when cacheBytes is still null, for example with LZ4.
        return null;
    }

    public static boolean writeProto(Context context, String filePath, GeneratedMessageV3 generatedMessageV3) {
        boolean result = true;
        OutputStream out = null;
        try {
            // The serialized size is taken before writing and is later compared with the length of
            // the file on disk.
            long length = generatedMessageV3.getSerializedSize();
            FileMd5Util.prepareFile(filePath);
            File file = new File(filePath);
            out = StorageFileUtils.openOutputStream2(context, file);
            generatedMessageV3.writeTo(out);
            out.flush();
            // The stream comes from openOutputStream2, so sync is applied only when that stream is
            // a FileOutputStream.
            if (out instanceof FileOutputStream) {
                ((FileOutputStream) out).getFD().sync();
            }
            long fileLength = file.length();
            // Detects a short write. For example, a 1 024-byte message that leaves a 512-byte file
            // returns false. OutOfMemoryError is caught as well, so a message that is too large
            // also yields false.
            if (length != fileLength) {
                result = false;
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public static boolean saveBitmap(String path, Bitmap mCacheBap, boolean fromFile, int compress, int tryCount) {
        Application mContext = AppContext.application;
        // isDelete starts true so that a missing file counts as already cleared. An existing file
        // that cannot be deleted makes the method return false without calling ImageUtils.
        boolean isDelete = true;
        File file = new File(path);
        if (file.exists()) {
            isDelete = StorageFileUtils.deleteFileWithSaf(mContext, file);
        }
        if (!isDelete) {
            return false;
        }
        // fromFile, compress and tryCount are passed to ImageUtils.saveBitmap unchanged.
        return ImageUtils.saveBitmap(mCacheBap, fromFile, file, compress, tryCount) ;
    }

    public static boolean saveProto(String path, GeneratedMessageV3 generatedMessageV3) {
        Context mContext = AppContext.application;
        // Delegates to writeProto with the application context.
        return writeProto(mContext, path, generatedMessageV3);
    }
}
