package app;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import glutil.GLTool;
import net.evretro.paintlib.model.BrushModel;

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

    /** Where the engine keeps its own files (shortcut keys). */
    public static class Storage {
        public String getRootDir() {
            return context.getFilesDir().getAbsolutePath();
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
