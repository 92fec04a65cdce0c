package curveaction;

import java.util.ArrayList;

/**
 * Undo history of the curves editor, shared by its views. Actions are recorded only while recording
 * is enabled; a new action drops the redo history; getLastAction takes the latest action off the
 * history.
 */
public class CurveActionManager {
    private static final CurveActionManager INSTANCE = new CurveActionManager();

    private final ArrayList<CurveAction> undoActions = new ArrayList<>();
    private final ArrayList<CurveAction> redoActions = new ArrayList<>();
    private boolean recordEnabled = true;

    public static CurveActionManager getInstance() {
        return INSTANCE;
    }

    public void setRecordEnabled(boolean recordEnabled) {
        this.recordEnabled = recordEnabled;
    }

    public void addAction(CurveAction action) {
        if (!recordEnabled || action == null) return;
        undoActions.add(action);
        redoActions.clear();
    }

    /** The latest action, removed from the history; null when there is none. */
    public CurveAction getLastAction() {
        if (undoActions.isEmpty()) return null;
        return undoActions.remove(undoActions.size() - 1);
    }

    public void pushRedo(CurveAction action) {
        redoActions.add(action);
    }

    public void clear() {
        undoActions.clear();
        redoActions.clear();
    }
}
