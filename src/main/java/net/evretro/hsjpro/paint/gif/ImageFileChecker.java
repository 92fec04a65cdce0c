package net.evretro.hsjpro.paint.gif;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.paint.gif.encoder.GifEncoder;

public class ImageFileChecker {

    // 判断文件是否是Gif图片
    public static boolean isGifFile(File file) {
        if (file == null) {
            return false;
        }
        try {
            // 根据Gif 签署 GIF87a 或 GIF89a 来判断
            FileInputStream fis = new FileInputStream(file);
            int[] flags = new int[5];
            flags[0] = fis.read();
            flags[1] = fis.read();
            flags[2] = fis.read();
            flags[3] = fis.read();

            fis.skip(fis.available() - 1);
            flags[4] = fis.read();
            fis.close();

            // 前4位与结尾标志 0x3B
            if (flags[0] != 0x47 ||

                    flags[1] != 0x49 ||
                    flags[2] != 0x46 ||
                    flags[3] != 0x38 ||
                    flags[4] != 0x3B) {
                return false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    // 将Gif图片流抽帧压缩到文件
    public static boolean transcodeToFile(InputStream in,
                                          long size,
                                          long maxFileSize,
                                          long uploadPixel,
                                          long maxUploadPixel,
                                          String dstFileName) {
        if (uploadPixel <= maxUploadPixel && size <= maxFileSize) {
            // 没有超过制定的大小和尺寸，就不再转换
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return false;
        }

        // 转码
        File dstFile = new File(dstFileName);
        FileOutputStream fos = null;
        try {
            StandardGifDecoder parser = new StandardGifDecoder(new GifBitmapProvider(Glide.get(DrawApplication.getInstance()).getBitmapPool()));
            GifEncoder encoder = null;
            int flag = parser.read(in, in.available());
            if (flag == 0) {
                // 是Gif
                int step = 1;
                if (uploadPixel > maxUploadPixel) {
                    step = 1;
                } else {
                    step = 2;
                }
                while (true) {
                    if (dstFile.exists()) {
                        boolean status = dstFile.delete();
                        if (!status) {
                            return true;
                        }
                    }
                    boolean status = dstFile.createNewFile();
                    if (!status) {
                        return true;
                    }
                    encoder = new GifEncoder();
                    fos = new FileOutputStream(dstFile);
                    encoder.start(fos);
                    encoder.setRepeat(0);
                    encoder.setTransparent(0xff000000);
                    encoder.setQuality(10);
                    // compress file
                    parser.resetFrameIndex();
                    int frameCount = parser.getFrameCount();
                    int count = 0;
                    for (int i = 0; i < frameCount; i += step, count++){
                        int delay = 0;
                        for (int j = 0; j < step; j++) {
                            parser.advance();
                            delay += parser.getNextDelay();
                        }
                        Bitmap frame = parser.getNextFrame();
                        if (frame != null) {
                            encoder.addFrame(frame, true, maxUploadPixel);
                            encoder.setDelay(delay);
                        }
                    }
                    encoder.finish();
                    if (fos != null) {
                        try {
                            fos.close();
                            fos = null;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (dstFile.length() <= maxFileSize) {
                        break;
                    }
                    if (count < 2) {
                        break;
                    }
                    step += 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }
}
