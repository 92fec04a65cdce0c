package net.evretro.hsjpro.paint.export;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.paint.PaintRenderer;
import net.evretro.hsjpro.paint.layer.LayerManager;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.hsjpro.utils.FileHelper;

public class LayerExporter {
    public static String export(int layerKey, int drawId, DrawInfo drawInfo, LayerManager layerManager, Bitmap bitmap, PaintRenderer renderer) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        ImageHeader header = new ImageHeader(width, height);
        EmptyBlock empty = new EmptyBlock();
        ZeroIntBlock zeroIntBlock = new ZeroIntBlock();
        ChannelEncoder channelEncoder = new ChannelEncoder(bitmap);
        long offset = 0;
        RandomAccessFile file = null;
        try {
            String outPath = FileHelper.getExportPath(drawId, 2);
            file = new RandomAccessFile(new File(outPath), StringDecryptor.decrypt("GgQ="));
            offset += header.write(file);
            offset += empty.write(file);
            offset += zeroIntBlock.write(file);
            LayerWriter writer = new LayerWriter(layerKey, drawInfo, layerManager, width, height, file, offset, renderer);
            writer.writeLayers(file);
            channelEncoder.write(file);
            return outPath;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (file != null) {
                    file.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
