/*
 * Keeps the ordered list of animation frames inside one protobuf GifAllFrameData builder, together
 * with the frame rate and the id of the selected frame. insertFrame and removeFrame edit that list
 * by frame id and move the selection when needed, while getDuration and isFull derive the clip
 * length from the frame count and the rate. Each frame stores which layers are visible and at what
 * opacity, seeded from the LayerManager's layers for layerId or copied from an anchor frame. All
 * methods work on the same frameData builder, so setFrameData redirects every later call, and
 * reset empties it and notifies the listener.
 */
package net.evretro.hsjpro.paint;

import android.view.View;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.evretro.hsjpro.paint.layer.Layer;
import net.evretro.hsjpro.paint.layer.LayerManager;
import net.evretro.paintlib.model.DrawModel;

public class GifFrameManager {
    /**
     * Dirty flag read by isChanged; reset clears it and setChanged is the only other writer in
     * this class.
     */
    private boolean changed = false;
    /** Set while PaintView plays the frames as a preview. */
    private volatile boolean previewing = false;
    /**
     * Optional callback; reset is the only method here that notifies it, and it checks for null
     * first.
     */
    private FrameListener listener;
    private LayerManager layerManager;
    private int layerId;
    /**
     * Holds frames, frame rate and selection; it starts with a frame rate of 10, no frames and
     * selected id 0.
     */
    private DrawModel.GifAllFrameData.Builder frameData;

    /**
     * Of these callbacks, only onReset is invoked from this class.
     */
    public interface FrameListener {
        void onFrameAdded();

        void onFrameBound(DrawModel.GifFrameData.Builder builder);

        void onFrameMoved(int from, int to);

        void onFrameRemoved(int i);

        void onFrameRateChanged(int i);

        void onLayersChanged();

        void onPlayStart();

        void onPlayStop();

        void onRelease();

        void onReset();

        void onSelectionChanged();

        void onUpdate();

        void onViewBound(View view);
    }

    /**
     * Reports what insertFrame did: the anchor actually used after resolving -1, the id given to
     * the new frame, and the new frame's builder, the same object placed in the list.
     */
    public static class InsertResult {
        public int anchorId;
        public DrawModel.GifFrameData.Builder frame;
        public int frameId;
    }

    /**
     * Reports what removeFrame did; selectedFrame and selectedFrameId are filled only when the
     * removed frame was the selected one, and otherwise keep null and 0.
     */
    public static class RemoveResult {
        public DrawModel.GifFrameData.Builder removedFrame;
        public int selectedFrameId;
        public DrawModel.GifFrameData.Builder selectedFrame;
    }

    /**
     * layerId picks which of the LayerManager's layer lists insertFrame reads when seeding a
     * frame's visibility.
     */
    public GifFrameManager(LayerManager layerManager, int i) {
        this.layerManager = layerManager;
        this.layerId = i;
        this.frameData = DrawModel.GifAllFrameData.newBuilder().setFrameRate(10);
    }

    public FrameListener getListener() {
        return this.listener;
    }

    /**
     * anchorId is the anchor frame id, where -1 means the current selection. newId is the new id,
     * where -1 means the next free id. map gives the layer visibility to use, and bgVisible is the
     * background visibility.
     */
    public InsertResult insertFrame(int anchorId, int newId, Map<String, DrawModel.VisLayerInfo> map, boolean bgVisible) {
        int frameId;
        InsertResult insertResult = new InsertResult();
        int selectedFrameId = getSelectedFrameId();
        // After reset or on a fresh manager the selection is 0, so -1 resolves to 0 and the
        // layer-seeding branch below is taken.
        if (anchorId == -1) {
            anchorId = selectedFrameId;
        }
        insertResult.anchorId = anchorId;
        List<DrawModel.GifFrameData.Builder> frames = getFrames();
        // The new frame goes right after the anchor frame
        int insertPos = 0;
        // The loop does not break, so if several frames share the anchor id the last one wins; if
        // none matches, insertPos stays 0 and the frame goes to the front. Example: ids [5, 8, 2]
        // with anchor 8 gives insertPos 2, placing the new frame between 8 and 2.
        for (int pos = 0; pos < frames.size(); pos++) {
            if (frames.get(pos).getId() == anchorId) {
                insertPos = pos + 1;
            }
        }
        if (newId == -1) {
            // One more than the largest existing id, and never less than 1, so ids stay unique
            // even when removals leave gaps; for ids [5, 8, 2] nextId becomes 9. An explicit newId
            // is used as given, with no uniqueness check.
            int nextId = 1;
            for (DrawModel.GifFrameData.Builder builder : frames) {
                int id = builder.getId();
                if (id >= nextId) {
                    nextId = id + 1;
                }
            }
            frameId = nextId;
        } else {
            frameId = newId;
        }
        insertResult.frameId = frameId;
        DrawModel.GifFrameData.Builder newBuilder = DrawModel.GifFrameData.newBuilder();
        newBuilder.setId(frameId);
        newBuilder.setBgVisible(bgVisible);
        insertResult.frame = newBuilder;
        // An explicit map wins; otherwise an anchor id of 0 or below seeds from the current layers
        // and a positive anchor copies that frame's visibility map.
        if (map == null) {
            if (anchorId <= 0) {
                Iterator<Layer> it = this.layerManager.getLayers(this.layerId).iterator();
                while (it.hasNext()) {
                    Layer next = it.next();
                    // A layer is recorded when visible or when its opacity is anything other than
                    // 1.0, so a hidden layer at opacity 1.0 is left out of the map.
                    if (next.isVisible() || next.getOpacity() != 1.0f) {
                        newBuilder.putAllVisLayersInfo(next.getId(), DrawModel.VisLayerInfo.newBuilder().setOpacity(next.getOpacity()).setVisible(next.isVisible()).build());
                    }
                }
            } else {
                // If no stored frame carries the anchor id, the new frame starts with an empty
                // visibility map.
                for (DrawModel.GifFrameData gifFrameData : this.frameData.getDatasList()) {
                    if (gifFrameData.getId() == anchorId) {
                        newBuilder.putAllAllVisLayersInfo(gifFrameData.getAllVisLayersInfoMap());
                    }
                }
            }
        } else {
            newBuilder.putAllAllVisLayersInfo(map);
        }
        // Inserting at insertPos shifts later frames down by one position. Their ids do not
        // change.
        this.frameData.addDatas(insertPos, newBuilder);
        return insertResult;
    }

    public boolean isFull() {
        // At rate 10, the tenth frame gives a duration of 10 / 10 = 1.0, which makes the clip
        // full.
        return getDuration() >= 1.0f;
    }

    public float getDuration() {
        // Float division keeps fractions: 3 frames at rate 10 give 0.3. A rate of 0 gives Infinity
        // when frames exist and NaN when there are none.
        return ((float) this.frameData.getDatasBuilderList().size()) / ((float) this.frameData.getFrameRate());
    }

    public List<DrawModel.GifFrameData.Builder> getFrames() {
        return this.frameData.getDatasBuilderList();
    }

    public int getFrameRate() {
        return this.frameData.getFrameRate();
    }

    public DrawModel.GifAllFrameData.Builder getFrameData() {
        return this.frameData;
    }

    /**
     * Linear search by id; returns null when no frame carries the selected id, as after reset.
     */
    public DrawModel.GifFrameData.Builder getSelectedFrame() {
        int selectedFrameId = getSelectedFrameId();
        for (DrawModel.GifFrameData.Builder builder : this.frameData.getDatasBuilderList()) {
            if (builder.getId() == selectedFrameId) {
                return builder;
            }
        }
        return null;
    }

    public int getSelectedFrameId() {
        return this.frameData.getSelFrameId();
    }

    public boolean isPreviewing() {
        return this.previewing;
    }

    public void setPreviewing(boolean previewing) {
        this.previewing = previewing;
    }

    public boolean isChanged() {
        return this.changed;
    }

    public void onFrameChanged(int i) {
    }

    /**
     * Empties the frames and selection but leaves the frame rate as it was.
     */
    public void reset() {
        this.frameData.setSelFrameId(0);
        this.frameData.clearDatas();
        this.changed = false;
        FrameListener frameListener = this.listener;
        if (frameListener != null) {
            frameListener.onReset();
        }
    }

    /**
     * Returns null when no frame has id frameId.
     */
    public RemoveResult removeFrame(int frameId) {
        RemoveResult removeResult;
        int neighbourIndex;
        List<DrawModel.GifFrameData.Builder> frames = getFrames();
        int index = 0;
        // After this loop index holds the removed frame's former position, or -1 when no frame
        // matched, and removedFrame holds the builder taken out of the list.
        while (true) {
            if (index >= frames.size()) {
                removeResult = null;
                index = -1;
                break;
            } else if (frames.get(index).getId() == frameId) {
                removeResult = new RemoveResult();
                removeResult.removedFrame = this.frameData.getDatasBuilder(index);
                this.frameData.removeDatas(index);
                break;
            } else {
                index++;
            }
        }
        // When the removed frame was selected, move the selection to a neighbouring frame
        if (this.frameData.getSelFrameId() == frameId) {
            // If the first frame was removed, the selection moves to frames.get(0), or to 0 when
            // the list is now empty; a later position selects the frame just before it. Example:
            // ids [4, 7, 9] with 7 selected, removing 7 gives index 1 and selects 4. An index of
            // -1 matches neither branch, so the selection is left alone.
            if (index == 0) {
                removeResult.selectedFrameId = 0;
                if (frames.size() > 0) {
                    removeResult.selectedFrame = frames.get(0);
                    this.frameData.setSelFrameId(frames.get(0).getId());
                } else {
                    this.frameData.setSelFrameId(0);
                }
            } else if (index > 0) {
                neighbourIndex = index - 1;
                removeResult.selectedFrame = frames.get(neighbourIndex);
                this.frameData.setSelFrameId(frames.get(neighbourIndex).getId());
                removeResult.selectedFrameId = this.frameData.getSelFrameId();
            }
        }
        return removeResult;
    }

    public void setChanged(boolean z) {
        this.changed = z;
    }

    public void setListener(FrameListener frameListener) {
        this.listener = frameListener;
    }

    public void setSelectedFrameId(int i) {
        this.frameData.setSelFrameId(i);
    }

    /**
     * Changes only the selected frame; returns false when no frame carries the selected id, for
     * example after reset.
     */
    public boolean setSelectedBgVisible(boolean z) {
        for (DrawModel.GifFrameData.Builder builder : getFrames()) {
            if (builder.getId() == this.frameData.getSelFrameId()) {
                builder.setBgVisible(z);
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces, rather than merges, the visibility map of frame i; returns false when no frame has
     * that id.
     */
    public boolean setFrameLayers(int i, Map<String, DrawModel.VisLayerInfo> map) {
        for (DrawModel.GifFrameData.Builder builder : getFrames()) {
            if (builder.getId() == i) {
                builder.clearAllVisLayersInfo().putAllAllVisLayersInfo(map);
                return true;
            }
        }
        return false;
    }

    public void setFrameRate(int i) {
        this.frameData.setFrameRate(i);
    }

    /**
     * Later calls, including getFrames and the selection accessors, read and write the new
     * builder; the old one is no longer touched here.
     */
    public void setFrameData(DrawModel.GifAllFrameData.Builder builder) {
        this.frameData = builder;
    }
}
