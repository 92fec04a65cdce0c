package gradientedit;

import java.util.ArrayList;

/**
 * Undo history of the gradient map editor. getLastAction only looks at the latest action; the editor
 * removes it once the undo has been applied.
 */
public class ActionHistory {
    private static final ActionHistory INSTANCE = new ActionHistory();

    private final ArrayList<EditAction> actions = new ArrayList<>();

    public static ActionHistory getInstance() {
        return INSTANCE;
    }

    public void addAction(EditAction action) {
        if (action != null) actions.add(action);
    }

    public EditAction getLastAction() {
        return actions.isEmpty() ? null : actions.get(actions.size() - 1);
    }

    public void removeAction(EditAction action) {
        actions.remove(action);
    }

    public void clear() {
        actions.clear();
    }
}
