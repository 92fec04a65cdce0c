package net.evretro.hsj.paint.anim2;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.evretro.hsj.paint.anim.AudioTrackSlice;
import net.evretro.paintlib.model.AudioAction;
import net.evretro.paintlib.views.PaintView;

/**
 * The edits of the audio slices (add, delete, copy, clip, move, resize) as undoable actions. Each recorded
 * action goes to the paint view's history as an AudioAction.BaseAction (type + JSON naming the action); undo
 * and redo get that BaseAction back and apply the action to the slice list.
 */
public class NewAnimAudioActionsManager {
    public static final int TYPE_ADD = 1;
    public static final int TYPE_DELETE = 2;
    public static final int TYPE_COPY = 3;
    public static final int TYPE_CLIP = 4;
    public static final int TYPE_MOVE = 5;
    public static final int TYPE_CHANGE_SIZE = 6;

    public interface ActionCallback {
        void onAudioDataChanged(net.evretro.paintlib.model.AudioTrackSlice.AudioData audioData);

        void onSelectionCleared(AudioTrackSlice slice);

        AudioTrackSlice getSelectedSlice();

        void invalidateView();
    }

    public abstract static class Action {
        protected AudioTrackSlice oldSlice;

        public void setOldSlice(AudioTrackSlice oldSlice) {
            this.oldSlice = oldSlice;
        }

        abstract int type();

        abstract void undo(List<AudioTrackSlice> slices);

        abstract void redo(List<AudioTrackSlice> slices);
    }

    /** A slice put on the timeline (recorded or imported). */
    public static class AddAction extends Action {
        public AddAction(AudioTrackSlice slice) {
            oldSlice = slice;
        }

        int type() {
            return TYPE_ADD;
        }

        void undo(List<AudioTrackSlice> slices) {
            slices.remove(oldSlice);
        }

        void redo(List<AudioTrackSlice> slices) {
            slices.add(oldSlice);
        }
    }

    public static class DeleteAction extends Action {
        public DeleteAction(AudioTrackSlice slice) {
            oldSlice = slice;
        }

        int type() {
            return TYPE_DELETE;
        }

        void undo(List<AudioTrackSlice> slices) {
            slices.add(oldSlice);
        }

        void redo(List<AudioTrackSlice> slices) {
            slices.remove(oldSlice);
        }
    }

    /** newSlice, a copy of oldSlice, was put on the timeline. */
    public static class CopyAction extends Action {
        private AudioTrackSlice newSlice;

        public void setNewSlice(AudioTrackSlice newSlice) {
            this.newSlice = newSlice;
        }

        public AudioTrackSlice getNewSlice() {
            return newSlice;
        }

        int type() {
            return TYPE_COPY;
        }

        void undo(List<AudioTrackSlice> slices) {
            slices.remove(newSlice);
        }

        void redo(List<AudioTrackSlice> slices) {
            slices.add(newSlice);
        }
    }

    /** oldSlice was cut in two: it keeps the first part (oldDurationClipped long), newSlice is the rest. */
    public static class ClipAction extends Action {
        private AudioTrackSlice newSlice;
        private double oldDuration, oldStartTime, oldAudioStartTime, oldDurationClipped;
        private double newDuration, newStartTime, newAudioStartTime;

        public void setNewSlice(AudioTrackSlice newSlice) {
            this.newSlice = newSlice;
        }

        public void setOldDuration(double oldDuration) {
            this.oldDuration = oldDuration;
        }

        public void setOldStartTime(double oldStartTime) {
            this.oldStartTime = oldStartTime;
        }

        public void setOldAudioStartTime(double oldAudioStartTime) {
            this.oldAudioStartTime = oldAudioStartTime;
        }

        public void setOldDurationClipped(double oldDurationClipped) {
            this.oldDurationClipped = oldDurationClipped;
        }

        public void setNewDuration(double newDuration) {
            this.newDuration = newDuration;
        }

        public void setNewStartTime(double newStartTime) {
            this.newStartTime = newStartTime;
        }

        public void setNewAudioStartTime(double newAudioStartTime) {
            this.newAudioStartTime = newAudioStartTime;
        }

        int type() {
            return TYPE_CLIP;
        }

        void undo(List<AudioTrackSlice> slices) {
            slices.remove(newSlice);
            oldSlice.setStartTime(oldStartTime);
            oldSlice.setAudioStartTime(oldAudioStartTime);
            oldSlice.setDuration(oldDuration);
        }

        void redo(List<AudioTrackSlice> slices) {
            oldSlice.setDuration(oldDurationClipped);
            newSlice.setStartTime(newStartTime);
            newSlice.setAudioStartTime(newAudioStartTime);
            newSlice.setDuration(newDuration);
            slices.add(newSlice);
        }
    }

    public static class MoveAction extends Action {
        private double oldStartTime, newStartTime;
        private int oldTrackIndex, newTrackIndex;

        public void setOldStartTime(double oldStartTime) {
            this.oldStartTime = oldStartTime;
        }

        public void setNewStartTime(double newStartTime) {
            this.newStartTime = newStartTime;
        }

        public void setOldTrackIndex(int oldTrackIndex) {
            this.oldTrackIndex = oldTrackIndex;
        }

        public void setNewTrackIndex(int newTrackIndex) {
            this.newTrackIndex = newTrackIndex;
        }

        int type() {
            return TYPE_MOVE;
        }

        void undo(List<AudioTrackSlice> slices) {
            oldSlice.setStartTime(oldStartTime);
            oldSlice.setTrackIndex(oldTrackIndex);
        }

        void redo(List<AudioTrackSlice> slices) {
            oldSlice.setStartTime(newStartTime);
            oldSlice.setTrackIndex(newTrackIndex);
        }
    }

    /** A slice's ends were dragged. */
    public static class ChangeSizeAction extends Action {
        private double oldStartTime, oldAudioStartTime, oldDuration;
        private double newStartTime, newAudioStartTime, newDuration;

        public void setOldStartTime(double oldStartTime) {
            this.oldStartTime = oldStartTime;
        }

        public void setOldAudioStartTime(double oldAudioStartTime) {
            this.oldAudioStartTime = oldAudioStartTime;
        }

        public void setOldDuration(double oldDuration) {
            this.oldDuration = oldDuration;
        }

        public void setNewStartTime(double newStartTime) {
            this.newStartTime = newStartTime;
        }

        public void setNewAudioStartTime(double newAudioStartTime) {
            this.newAudioStartTime = newAudioStartTime;
        }

        public void setNewDuration(double newDuration) {
            this.newDuration = newDuration;
        }

        int type() {
            return TYPE_CHANGE_SIZE;
        }

        void undo(List<AudioTrackSlice> slices) {
            oldSlice.setStartTime(oldStartTime);
            oldSlice.setAudioStartTime(oldAudioStartTime);
            oldSlice.setDuration(oldDuration);
        }

        void redo(List<AudioTrackSlice> slices) {
            oldSlice.setStartTime(newStartTime);
            oldSlice.setAudioStartTime(newAudioStartTime);
            oldSlice.setDuration(newDuration);
        }
    }

    private final Gson gson = new Gson();
    private final Map<Integer, Action> actions = new HashMap<>();
    private final ActionCallback callback;
    private PaintView paintView;
    private ArrayList<AudioTrackSlice> slices;
    private int nextActionId = 1;
    private String dataPath;
    private String tmpPath;

    public NewAnimAudioActionsManager(PaintView paintView, ArrayList<AudioTrackSlice> slices, ActionCallback callback) {
        this.paintView = paintView;
        this.slices = slices;
        this.callback = callback;
    }

    public void setPaintView(PaintView paintView) {
        this.paintView = paintView;
    }

    public void setTrackSlices(ArrayList<AudioTrackSlice> slices) {
        this.slices = slices;
    }

    /** Where markChanged saves the audio data of the draft (written to tmpPath first, then moved). */
    public void setSaveDataPath(String dataPath, String tmpPath) {
        this.dataPath = dataPath;
        this.tmpPath = tmpPath;
    }

    /** Hands the action to the paint view's history (nothing is kept without a paint view). */
    public void record(Action action) {
        if (paintView == null) {
            return;
        }
        int id = nextActionId++;
        actions.put(id, action);
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("slice", action.oldSlice == null ? null : action.oldSlice.getUid());
        paintView.addAudioAction(AudioAction.BaseAction.newBuilder()
                .setActionType(action.type()).setActionJson(gson.toJson(json)).build());
        markChanged();
    }

    public void recordDelete(DeleteAction action) {
        record(action);
    }

    public void undo(AudioAction.BaseAction baseAction) {
        Action action = find(baseAction);
        if (action != null) {
            action.undo(slices);
            changed(action);
        }
    }

    public void redo(AudioAction.BaseAction baseAction) {
        Action action = find(baseAction);
        if (action != null) {
            action.redo(slices);
            changed(action);
        }
    }

    /** The slices changed: their audio data is saved and handed to the draft. */
    public void markChanged() {
        net.evretro.paintlib.model.AudioTrackSlice.AudioData.Builder data =
                net.evretro.paintlib.model.AudioTrackSlice.AudioData.newBuilder();
        for (AudioTrackSlice slice : slices) {
            data.addAudioTrackSliceInfos(net.evretro.paintlib.model.AudioTrackSlice.AudioTrackSliceModel.newBuilder()
                    .setUid(slice.getUid())
                    .setVolume(slice.getVolume())
                    .setAudioName(slice.getAudioName() == null ? "" : slice.getAudioName())
                    .setAudioFileName(slice.getAudioFileName() == null ? "" : slice.getAudioFileName())
                    .setStartTime(slice.getStartTime())
                    .setAudioStartTime(slice.getAudioStartTime())
                    .setDuration(slice.getDuration())
                    .setTrackIndex(slice.getTrackIndex())
                    .setIsDel(slice.isDel()));
        }
        net.evretro.paintlib.model.AudioTrackSlice.AudioData audioData = data.build();
        if (dataPath != null && tmpPath != null) {
            File tmp = new File(tmpPath);
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                audioData.writeTo(out);
            } catch (IOException e) {
                e.printStackTrace();
            }
            tmp.renameTo(new File(dataPath));
        }
        callback.onAudioDataChanged(audioData);
    }

    private Action find(AudioAction.BaseAction baseAction) {
        JsonObject json = gson.fromJson(baseAction.getActionJson(), JsonObject.class);
        return json == null || !json.has("id") ? null : actions.get(json.get("id").getAsInt());
    }

    private void changed(Action action) {
        AudioTrackSlice selected = callback.getSelectedSlice();
        if (selected != null && !slices.contains(selected)) {
            callback.onSelectionCleared(selected);
        }
        markChanged();
        callback.invalidateView();
    }
}
