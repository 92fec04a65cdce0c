package app;

import android.app.Application;
import android.content.Context;

import android.opengl.GLES30;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import glutil.GLTool;
import net.evretro.paintlib.model.BrushModel;
import settings.BrushSettings;

/**
 * What the engine's tools share with the painting view: the application context, the canvas
 * transform, and the brushes in use (the painting view keeps them up to date).
 */
public class AppContext {
    public static Application application = app.AppInfo.application;
    public static Context context = application;

    private static final AppContext INSTANCE = new AppContext();

    private final GLTool glTool = new GLTool();
    private List<BrushModel.Brush.Builder> brushes = new ArrayList<>();
    private final Storage storage = new Storage();
    private final BrushSettings brushSettings = new BrushSettings();
    private final GlResources glResources = new GlResources();

    /** Where the engine keeps its own files (shortcut keys). */
    public static class Storage {
        public String getRootDir() {
            return context.getFilesDir().getAbsolutePath();
        }
    }

    /** GL objects the layer passes share: a scratch framebuffer and the full-target quad. */
    public static class GlResources {
        private int framebufferId;
        private final float[] mvpMatrix = new float[16];
        private final FloatBuffer quadVertices = floats(-1f, -1f, 0f, 1f, -1f, 0f, -1f, 1f, 0f, 1f, -1f, 0f, 1f, 1f, 0f, -1f, 1f, 0f);
        private final FloatBuffer quadTexCoords = floats(0f, 0f, 1f, 0f, 0f, 1f, 1f, 0f, 1f, 1f, 0f, 1f);

        GlResources() {
            Matrix.setIdentityM(mvpMatrix, 0);
        }

        public int getFramebufferId() {
            if (framebufferId == 0) {
                int[] ids = new int[1];
                GLES30.glGenFramebuffers(1, ids, 0);
                framebufferId = ids[0];
            }
            return framebufferId;
        }

        public float[] getMvpMatrix() {
            return mvpMatrix;
        }

        /** The quad's 6 vertices (x, y, z). */
        public FloatBuffer getQuadVertices() {
            return quadVertices;
        }

        /** The quad's texture coordinates (u, v). */
        public FloatBuffer getQuadBuffer() {
            return quadTexCoords;
        }

        private static FloatBuffer floats(float... values) {
            FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            buffer.put(values).position(0);
            return buffer;
        }
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public GLTool getGLTool() {
        return glTool;
    }

    public GLTool getTransform() {
        return glTool;
    }

    public GLTool getViewport() {
        return glTool;
    }

    public GLTool getCanvas() {
        return glTool;
    }

    public GLTool getGlTool() {
        return glTool;
    }

    public GlResources getGlResources() {
        return glResources;
    }

    public BrushSettings getBrushSettings() {
        return brushSettings;
    }

    public Storage getStorage() {
        return storage;
    }

    public float getScale() {
        return glTool.getScale();
    }

    public List<BrushModel.Brush.Builder> getBrushes() {
        return brushes;
    }

    public void setBrushes(List<BrushModel.Brush.Builder> brushes) {
        this.brushes = brushes;
    }
}
