package net.evretro.paintlib.manager;

import android.util.Log;

import com.google.protobuf.Any;

import net.evretro.paintlib.model.DrawInfo;
import net.evretro.paintlib.model.DrawModel;

/** Engine log lines (logcat) and the draft summaries the loader logs. */
public class PaintLog {
    private static final String TAG = "PaintLog";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    /** Counts the stroke actions (plain or sent as a PaintMsg) of the saved draft data. */
    public static int countDrawLines(DrawInfo drawInfo) {
        DrawModel.DrawData.Builder data = drawInfo.getDrawDataBuilder() != null
                ? drawInfo.getDrawDataBuilder() : drawInfo.getAutoSaveDrawDataBuilder();
        if (data == null) {
            return 0;
        }
        int count = 0;
        for (Any any : data.getAllActionsList()) {
            if (DrawInfo.isLineAction(any, null)) {
                count++;
            }
        }
        for (Any any : data.getRedoUndoActionsList()) {
            if (DrawInfo.isLineAction(any, null)) {
                count++;
            }
        }
        return count;
    }

    public static void logDraftInfo(DrawInfo drawInfo) {
        DrawModel.DrawData.Builder data = drawInfo.getAutoSaveDrawDataBuilder();
        if (data == null) {
            info(drawInfo.getFolderName() + ": no data");
            return;
        }
        info(drawInfo.getFolderName() + ": " + data.getCanvasWidth() + "x" + data.getCanvasHeight()
                + ", actions " + data.getAllActionsCount() + ", redo/undo " + data.getRedoUndoActionsCount()
                + ", layers " + data.getLayersCount());
    }
}
