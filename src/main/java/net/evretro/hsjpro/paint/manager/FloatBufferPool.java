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
    public FloatBuffer vertexBuffer;
    public ArrayList<FloatBuffer> vertexBuffers;
    public FloatBuffer texCoordBuffer;
    public FloatBuffer colorBuffer;

    public FloatBuffer lineBuffer;
    public FloatBuffer pointBuffer;
    public FloatBuffer outlineBuffer;

    public float[] tmpVertices;
    public float[] tmpTexCoords;
    public float[] tmpColors;
    public float[] tmpPoints;
    public FloatBuffer normalBuffer;
    public FloatBuffer matrixBuffer;
    public FloatBuffer mvpBuffer;
    public FloatBuffer uvBuffer;
    private int bytesPerFloat = 4;

    public FloatBufferPool() {
        int bufferSize = 100 * bytesPerFloat;
        // 位置坐标缓冲
        vertexBuffer = ByteBuffer.allocateDirect(bufferSize)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) vertexBuffer).position(0);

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
        // 法线坐标缓冲
        normalBuffer = ByteBuffer.allocateDirect(bufferSize)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) normalBuffer).position(0);
        // UV坐标缓冲
        uvBuffer = ByteBuffer.allocateDirect(bufferSize)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) uvBuffer).position(0);
        // Matrix缓冲
        matrixBuffer = ByteBuffer.allocateDirect(bufferSize)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) matrixBuffer).position(0);
        // MVP缓冲
        mvpBuffer = ByteBuffer.allocateDirect(bufferSize)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) mvpBuffer).position(0);
        lineBuffer = ByteBuffer.allocateDirect(bufferSize)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) lineBuffer).position(0);
        pointBuffer = ByteBuffer.allocateDirect(bufferSize)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) pointBuffer).position(0);
        outlineBuffer = ByteBuffer.allocateDirect(bufferSize)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) outlineBuffer).position(0);
        // 临时数组
        tmpVertices = new float[18];
        tmpColors = new float[12];
        tmpPoints = new float[6];
        tmpTexCoords = new float[18];
    }

    public void ensureLineCapacity(int capacity) {
        int newCapacity = lineBuffer.capacity();
        boolean needResize = false;
        while (newCapacity < capacity) {
            newCapacity *= 2;
            needResize = true;
        }
        if (needResize) {
            int bufferSize = newCapacity * bytesPerFloat;
            lineBuffer = ByteBuffer.allocateDirect(bufferSize)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) lineBuffer).clear();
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

    public void ensureUvCapacity(int capacity) {
        int newCapacity = uvBuffer.capacity();
        boolean needResize = false;
        while (newCapacity < capacity) {
            newCapacity *= 2;
            needResize = true;
        }
        if (needResize) {
            int bufferSize = newCapacity * bytesPerFloat;
            uvBuffer = ByteBuffer.allocateDirect(bufferSize)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) uvBuffer).clear();
    }

    public void ensureNormalCapacity(int capacity) {
        int newCapacity = normalBuffer.capacity();
        boolean needResize = false;
        while (newCapacity < capacity) {
            newCapacity *= 2;
            needResize = true;
        }
        if (needResize) {
            int bufferSize = newCapacity * bytesPerFloat;
            normalBuffer = ByteBuffer.allocateDirect(bufferSize)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) normalBuffer).clear();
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

    public void ensureMvpCapacity(int capacity) {
        int newCapacity = mvpBuffer.capacity();
        boolean needResize = false;
        while (newCapacity < capacity) {
            newCapacity *= 2;
            needResize = true;
        }
        if (needResize) {
            int bufferSize = newCapacity * bytesPerFloat;
            mvpBuffer = ByteBuffer.allocateDirect(bufferSize)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) mvpBuffer).clear();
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

    public void ensureMatrixCapacity(int capacity) {
        int newCapacity = matrixBuffer.capacity();
        boolean needResize = false;
        while (newCapacity < capacity) {
            newCapacity *= 2;
            needResize = true;
        }
        if (needResize) {
            int bufferSize = newCapacity * bytesPerFloat;
            matrixBuffer = ByteBuffer.allocateDirect(bufferSize)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) matrixBuffer).clear();
    }

    public void ensureVertexCapacity(int capacity) {
        int newCapacity = vertexBuffer.capacity();
        boolean needResize = false;
        while (newCapacity < capacity) {
            newCapacity *= 2;
            needResize = true;
        }
        if (needResize) {
            int bufferSize = newCapacity * bytesPerFloat;
            vertexBuffer = ByteBuffer.allocateDirect(bufferSize)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) vertexBuffer).clear();
    }

}
