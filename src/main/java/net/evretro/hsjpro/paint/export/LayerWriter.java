package net.evretro.hsjpro.paint.export;

import android.graphics.Rect;
import android.text.TextUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.paint.PaintRenderer;
import net.evretro.hsjpro.paint.data.rle.RunLengthEncoder;
import net.evretro.hsjpro.paint.layerdata.LayerData;
import net.evretro.hsjpro.paint.layer.Layer;
import net.evretro.hsjpro.paint.layer.LayerManager;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.hsjpro.utils.ResourceUtils;

public class LayerWriter {
    private int width;
    private int height;
    private DrawInfo drawInfo;
    private int layerKey = -1;
    private LayerManager layerManager;
    private RandomAccessFile file;
    private long startOffset;
    private PaintRenderer renderer;

    public LayerWriter(int layerKey, DrawInfo drawInfo, LayerManager layerManager, int width, int height, RandomAccessFile file, long startOffset, PaintRenderer renderer) {
        this.layerKey = layerKey;
        this.drawInfo = drawInfo;
        this.layerManager = layerManager;
        this.width = width;
        this.height = height;
        this.file = file;
        this.startOffset = startOffset;
        this.renderer = renderer;
    }

    private void writeChannel(int compression, int channel, ByteBuffer lengthByteBuffer, ByteBuffer headerBuffer, List<byte[]> channels, LayerData leryer, byte[] renderPixels) {
        if (compression == 1) {
            lengthByteBuffer.putShort(channel == 3 ? (short) -1 : (short) channel);
            int length = (leryer.getVisibleHeight() * 2) + 2;
            channels.add(headerBuffer.array());
            int index = channels.size();
            ByteBuffer temp = ByteBuffer.allocate(leryer.getVisibleHeight() * 2);
            for (int i = leryer.getVisibleHeight() - 1; i >= 0; i--) {
                byte[] channelData = Arrays.copyOfRange(renderPixels, leryer.getVisibleWidth() * i, (i + 1) * leryer.getVisibleWidth());
                byte[] rleData = RunLengthEncoder.encode(channelData);
                channels.add(rleData);
                length += rleData.length;
                temp.putShort((short) rleData.length);
            }
            lengthByteBuffer.putInt(length);
            channels.add(index, temp.array());
        } else {
            lengthByteBuffer.putShort(channel == 3 ? (short) -1 : (short) channel);
            lengthByteBuffer.putInt((leryer.getVisibleWidth() * leryer.getVisibleHeight()) + 2);
            leryer.setPixelBuffer(lengthByteBuffer);
            channels.add(headerBuffer.array());
            channels.add(renderPixels);
        }
    }

    public long writeLayers(RandomAccessFile file) throws IOException {
        if (drawInfo == null || layerManager == null) {
            return 0;
        }
        // 计算图片在画布中的位置（居中）
        int canvasWidth = layerManager.getCanvasWidth();
        int canvasHeight = layerManager.getCanvasHeight();
        int left = (canvasWidth - width) / 2;
        int top = (canvasHeight - height) / 2;
        int right = left + width;
        int bottom = top + height;
        Rect canvasRect = new Rect(left, top, right, bottom);
        // 封装列表
        List<byte[]> layers = new ArrayList<>();
        // 封装channel数据
        List<byte[]> channels = new ArrayList<>();
        // 需要保存的图层
        List<LayerData> ps = new ArrayList<>();
        // 看背景是否隐藏
        if (!drawInfo.getDrawDataBuilder().getBgIsHide()) {
            LayerData bgData = LayerData.create(canvasRect, drawInfo.getDrawDataBuilder().getBgColor());
            ps.add(bgData);
        }

        // 渲染pixel
        ByteBuffer rawRGBA = ByteBuffer.allocate(canvasRect.width() * canvasRect.height() * 4);

        for (int i = 0; i < layerManager.getLayerGroups().size(); i++) {
            int key = layerManager.getLayerGroups().keyAt(i);
            ArrayList<Layer> layersTemp = layerManager.getLayerGroups().valueAt(i);
            if (this.layerKey != -1 && !(this.layerKey == key)) {
                // 只导出指定的图层组
                continue;
            }
            for (int j = 0; j < layersTemp.size(); j++) {
                Layer layer = layersTemp.get(j);
                LayerData layerData = new LayerData(layer, canvasRect, rawRGBA);
                String name = layer.getBuilder().getName();
                if (TextUtils.isEmpty(name)) {
                    name = ResourceUtils.getString(R.string.not_name_layer) + layer.getBuilder().getLayerNo();
                }
                layerData.setBackgroundName(name);
                ps.add(layerData);
            }
        }

        List<Integer> indexs = new ArrayList<>();
        //图层条数
        ByteBuffer layerCount = ByteBuffer.allocate(2);
        layerCount.putShort((short) ps.size());
        layers.add(layerCount.array());
        for (LayerData leryer : ps) {
            ByteBuffer rect = ByteBuffer.allocate(16);
            //图层矩形数据top，left，bottom，right
            rect.putInt(leryer.getOffsetY());
            rect.putInt(leryer.getOffsetX());
            rect.putInt(leryer.getHeight());
            rect.putInt(leryer.getWidth());
            layers.add(rect.array());
            //存储图层通道
            ByteBuffer channel = ByteBuffer.allocate(2);
            channel.putShort((short) 4);
            layers.add(channel.array());
            //图层四通道数据(单个通道数据)(先占位)这里需要回填一下
            indexs.add(layers.size());
            layers.add(new byte[24]);
            ByteBuffer head = ByteBuffer.allocate(4);
            head.put(StringDecryptor.decrypt("").getBytes());
            layers.add(head.array());
            ByteBuffer m = ByteBuffer.allocate(4);
            switch (leryer.getBlendMode()) {
                case NORMAL:
                    m.put(StringDecryptor.decrypt("").getBytes());
                    break;
                case MULTIPLY:
                    m.put(StringDecryptor.decrypt("").getBytes());
                    break;
                case SCREEN:
                    m.put(StringDecryptor.decrypt("").getBytes());
                    break;
                case LINEAR_DODGE:
                    m.put(StringDecryptor.decrypt("").getBytes());
                    break;
                case DARK:
                    m.put(StringDecryptor.decrypt("").getBytes());
                    break;
                case COLOR_BURN:
                    m.put(StringDecryptor.decrypt("").getBytes());
                    break;
                case COLOR_DODGE:
                    m.put(StringDecryptor.decrypt("").getBytes());
                    break;
                case OVERLAY:
                    m.put(StringDecryptor.decrypt("").getBytes());
                    break;
                case SOFT_LIGHT:
                    m.put(StringDecryptor.decrypt("").getBytes());
                    break;
                case DIVIDE:
                    m.put(StringDecryptor.decrypt("").getBytes());
                    break;
                case COLOR:
                    m.put(StringDecryptor.decrypt("").getBytes());
                    break;
                case LUMINOSITY:
                    m.put(StringDecryptor.decrypt("").getBytes());
                    break;
                case SATURATION:
                    m.put(StringDecryptor.decrypt("").getBytes());
                    break;
                default:
                    m.put(StringDecryptor.decrypt("").getBytes());
            }
            layers.add(m.array());
            //透明度
            byte[] alp = new byte[1];
            alp[0] = (byte) leryer.getOpacity();
            layers.add(alp);
            //图层蒙板
            byte[] mask = new byte[1];
            mask[0] = (byte) (leryer.isMaskLayer() ? 1 : 0);
            layers.add(mask);
            byte[] flags = new byte[1];
            if (leryer.isClipping()) {
                //图层剪影标记
                flags[0] = 0x01;
            }
            if (!leryer.isVisible()) {
                //图层可见标记
                flags[0] |= 0x02;
            }
            if (leryer.isLocked()) {
                //图层锁定
                flags[0] |= 0x04;
            }
            if (leryer.isModified()) {
                flags[0] |= 0x08;
            }
            if (leryer.isTemporary()) {
                flags[0] |= 0x10;
            }
            layers.add(flags);
            layers.add(new byte[1]);//填充字节
            //layerExtraBlock总块大小
            ByteBuffer cot = ByteBuffer.allocate(4);
            byte[] emptySection = new byte[4];
            ByteBuffer hsm = ByteBuffer.allocate(4 + 40);
            hsm.putInt(0x28);
            hsm.putInt(0xFFFF);
            hsm.putInt(0xFFFF);
            hsm.putInt(0xFFFF);
            hsm.putInt(0xFFFF);
            hsm.putInt(0xFFFF);
            hsm.putInt(0xFFFF);
            hsm.putInt(0xFFFF);
            hsm.putInt(0xFFFF);
            hsm.putInt(0xFFFF);
            hsm.putInt(0xFFFF);
            byte[] frame = hsm.array();
            //图层命名
            String name = leryer.getBackgroundName();
            byte[] strings;
            try {
                strings = name.getBytes(StringDecryptor.decrypt(""));
            } catch (UnsupportedEncodingException e) {
                strings = name.getBytes();
            }
            int stringLength = ((Math.min(strings.length, 0xff) + 1) + 3) & ~3;
            ByteBuffer layerName = ByteBuffer.allocate(stringLength);
            layerName.put((byte) (stringLength - 1));
            layerName.put(strings, 0, Math.min(strings.length, 0xff));
            byte[] namesByte = layerName.array();
            char[] charArray2 = leryer.getBackgroundName().toCharArray();
            int uside = charArray2.length;
            ByteBuffer layerHasHeader = ByteBuffer.allocate(12 + (uside * 2) + 4);
            layerHasHeader.put(StringDecryptor.decrypt("").getBytes());
            layerHasHeader.put(StringDecryptor.decrypt("").getBytes());
            layerHasHeader.putInt((uside * 2) + 4);
            layerHasHeader.putInt(uside);
            for (int aChar : charArray2) {
                layerHasHeader.putShort((short) aChar);
            }
            byte[] nameBytes = layerHasHeader.array();
            int hasLayerTotalSize = 4 + frame.length + namesByte.length + nameBytes.length;
            cot.putInt(hasLayerTotalSize);
            layers.add(cot.array());
            layers.add(emptySection);
            layers.add(frame);
            layers.add(namesByte);
            layers.add(nameBytes);
        }
        int tempOffsetTotal = 0;
        for (int i = 0; i < layers.size(); i++) {
            byte[] lyer = layers.get(i);
            tempOffsetTotal += lyer.length;
        }
        file.seek(startOffset + 4 + 4 + tempOffsetTotal);
        int CHANNELS = 4;
        byte[] channelData = new byte[width * height];


        //将像素转换为，单个图层CHANNELS通道的数据
        for (int i = 0, indexsOffset = 0; i < ps.size(); i++, indexsOffset++) {
            LayerData leryer = ps.get(i);
            //单个图层的channel也需要压缩
            int compression = 1;
            ByteBuffer compressionBuffer = ByteBuffer.allocate(2);
            compressionBuffer.putShort((short) compression);
            byte[] renderPixels = leryer.readPixels(renderer);
            ByteBuffer lengthByteBuffer = ByteBuffer.allocate(24);
            for (int channel = 0; channel < CHANNELS; channel++) {
                //从renderPixels数组中循环提取rgba其中的一个通道数据
                for (int d = channel, p = 0; d < renderPixels.length; p++, d = d + CHANNELS) {
                    channelData[p] = renderPixels[d];
                }
                //编码channelData单个通道数据，这里面压缩数据要重新设一下图层通道数据
                writeChannel(compression, channel, lengthByteBuffer, compressionBuffer, channels, leryer, channelData);
                //将通道数据写入文件
                for (byte[] cd : channels) {
                    file.write(cd);
                    tempOffsetTotal += cd.length;
                }
                channels.clear();
            }
            leryer.setPixelBuffer(lengthByteBuffer);
            //图层通道数据, 覆盖先前占位数组
            layers.set(indexs.get(indexsOffset), leryer.getPixelBuffer().array());
        }

        int layersTotalLength = tempOffsetTotal;
        file.seek(startOffset);
        tempOffsetTotal += 4;
        tempOffsetTotal += 4;
        int layerLayersLength = tempOffsetTotal;
        file.writeInt(layerLayersLength);
        file.writeInt(layersTotalLength);
        for (int i = 0; i < layers.size(); i++) {
            byte[] layer = layers.get(i);
            file.write(layer);
        }
        file.seek(startOffset + 4 + layersTotalLength + 4);
        file.writeInt(0);
        layers.clear();
        return 4 + layersTotalLength + 4 + 4;
    }
}
