package net.evretro.hsjpro.paint.manager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * 绘图用缓冲池
 */
public class FloatBufferPool {
    public FloatBuffer positionBuffer;
    public ArrayList<FloatBuffer> vertexBuffers;
    public FloatBuffer texCoordBuffer;
    public FloatBuffer colorBuffer;

    public FloatBuffer alphaBuffer;
    public FloatBuffer pointBuffer;
    public FloatBuffer outlineBuffer;

    public float[] tmpVertices;
    public float[] tmpTexCoords;
    public float[] tmpColors;
    public float[] tmpPoints;
    public FloatBuffer texOffsetBuffer;
    public FloatBuffer sizeBuffer;
    public FloatBuffer centerBuffer;
    public FloatBuffer shapeTexCoordBuffer;
    private int bytesPerFloat = 4;

    public FloatBufferPool() {
        int bufferSize = 100 * bytesPerFloat;
        // 位置坐标缓冲
        positionBuffer = ByteBuffer.allocateDirect(bufferSize)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) positionBuffer).position(0);

        vertexBuffers = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            FloatBuffer b = ByteBuffer.allocateDirect(bufferSize)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) b).position(0);
            vertexBuffers.add(b);
        }
        // 颜色坐标缓冲
        colorBuffer = ByteBuffer.allocateDirect(bufferSize)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) colorBuffer).position(0);
        // 纹理坐标缓冲
        texCoordBuffer = ByteBuffer.allocateDirect(bufferSize)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) texCoordBuffer).position(0);
        // 纹理偏移缓冲
        texOffsetBuffer = ByteBuffer.allocateDirect(bufferSize)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) texOffsetBuffer).position(0);
        // 形状纹理坐标缓冲
        shapeTexCoordBuffer = ByteBuffer.allocateDirect(bufferSize)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) shapeTexCoordBuffer).position(0);
        // 笔刷大小缓冲
        sizeBuffer = ByteBuffer.allocateDirect(bufferSize)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) sizeBuffer).position(0);
        // 涂抹中心缓冲
        centerBuffer = ByteBuffer.allocateDirect(bufferSize)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) centerBuffer).position(0);
        alphaBuffer = ByteBuffer.allocateDirect(bufferSize)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) alphaBuffer).position(0);
        pointBuffer = ByteBuffer.allocateDirect(bufferSize)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) pointBuffer).position(0);
        outlineBuffer = ByteBuffer.allocateDirect(bufferSize)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) outlineBuffer).position(0);
        // 临时数组
        tmpVertices = new float[18];
        tmpColors = new float[18];
        tmpPoints = new float[6];
        tmpTexCoords = new float[12];
    }

    public void ensureAlphaCapacity(int capacity) {
        int newCapacity = alphaBuffer.capacity();
        boolean needResize = false;
        while (newCapacity < capacity) {
            newCapacity *= 2;
            needResize = true;
        }
        if (needResize) {
            int bufferSize = newCapacity * bytesPerFloat;
            alphaBuffer = ByteBuffer.allocateDirect(bufferSize)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) alphaBuffer).clear();
    }

    public void ensurePointCapacity(int capacity) {
        int newCapacity = pointBuffer.capacity();
        boolean needResize = false;
        while (newCapacity < capacity) {
            newCapacity *= 2;
            needResize = true;
        }
        if (needResize) {
            int bufferSize = newCapacity * bytesPerFloat;
            pointBuffer = ByteBuffer.allocateDirect(bufferSize)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) pointBuffer).clear();
    }

    public void ensureOutlineCapacity(int capacity) {
        int newCapacity = outlineBuffer.capacity();
        boolean needResize = false;
        while (newCapacity < capacity) {
            newCapacity *= 2;
            needResize = true;
        }
        if (needResize) {
            int bufferSize = newCapacity * bytesPerFloat;
            outlineBuffer = ByteBuffer.allocateDirect(bufferSize)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) outlineBuffer).clear();
    }

    public void ensureShapeTexCoordCapacity(int capacity) {
        int newCapacity = shapeTexCoordBuffer.capacity();
        boolean needResize = false;
        while (newCapacity < capacity) {
            newCapacity *= 2;
            needResize = true;
        }
        if (needResize) {
            int bufferSize = newCapacity * bytesPerFloat;
            shapeTexCoordBuffer = ByteBuffer.allocateDirect(bufferSize)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) shapeTexCoordBuffer).clear();
    }

    public void ensureTexOffsetCapacity(int capacity) {
        int newCapacity = texOffsetBuffer.capacity();
        boolean needResize = false;
        while (newCapacity < capacity) {
            newCapacity *= 2;
            needResize = true;
        }
        if (needResize) {
            int bufferSize = newCapacity * bytesPerFloat;
            texOffsetBuffer = ByteBuffer.allocateDirect(bufferSize)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) texOffsetBuffer).clear();
    }

    public void ensureListCapacity(int capacity, int size) {
        for (int i = 0; i < size; i++) {
            if (i >= vertexBuffers.size()) return;
            int newCapacity = vertexBuffers.get(i).capacity();
            boolean needResize = false;
            while (newCapacity < capacity) {
                newCapacity *= 2;
                needResize = true;
            }
            if (needResize) {
                int bufferSize = newCapacity * bytesPerFloat;
                vertexBuffers.set(i, ByteBuffer.allocateDirect(bufferSize)
                        .order(ByteOrder.nativeOrder()).asFloatBuffer());
            }
            ((Buffer) vertexBuffers.get(i)).clear();
        }
    }

    public void ensureCenterCapacity(int capacity) {
        int newCapacity = centerBuffer.capacity();
        boolean needResize = false;
        while (newCapacity < capacity) {
            newCapacity *= 2;
            needResize = true;
        }
        if (needResize) {
            int bufferSize = newCapacity * bytesPerFloat;
            centerBuffer = ByteBuffer.allocateDirect(bufferSize)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) centerBuffer).clear();
    }

    public void ensureTexCoordCapacity(int capacity) {
        int newCapacity = texCoordBuffer.capacity();
        boolean needResize = false;
        while (newCapacity < capacity) {
            newCapacity *= 2;
            needResize = true;
        }
        if (needResize) {
            int bufferSize = newCapacity * bytesPerFloat;
            texCoordBuffer = ByteBuffer.allocateDirect(bufferSize)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) texCoordBuffer).clear();
    }

    public void ensureSizeCapacity(int capacity) {
        int newCapacity = sizeBuffer.capacity();
        boolean needResize = false;
        while (newCapacity < capacity) {
            newCapacity *= 2;
            needResize = true;
        }
        if (needResize) {
            int bufferSize = newCapacity * bytesPerFloat;
            sizeBuffer = ByteBuffer.allocateDirect(bufferSize)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) sizeBuffer).clear();
    }

    public void ensureColorCapacity(int capacity) {
        int newCapacity = colorBuffer.capacity();
        boolean needResize = false;
        while (newCapacity < capacity) {
            newCapacity *= 2;
            needResize = true;
        }
        if (needResize) {
            int bufferSize = newCapacity * bytesPerFloat;
            colorBuffer = ByteBuffer.allocateDirect(bufferSize)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) colorBuffer).clear();
    }

    public void ensurePositionCapacity(int capacity) {
        int newCapacity = positionBuffer.capacity();
        boolean needResize = false;
        while (newCapacity < capacity) {
            newCapacity *= 2;
            needResize = true;
        }
        if (needResize) {
            int bufferSize = newCapacity * bytesPerFloat;
            positionBuffer = ByteBuffer.allocateDirect(bufferSize)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) positionBuffer).clear();
    }

}
