/*
 * Keeps an animation's frames in a mutable protobuf GifAllFrameData builder: an ordered list of
 * frame builders, each with an integer id, a background-visibility flag and a map from layer id to
 * visibility and opacity, plus the frame rate and the selected frame's id. Most methods that read
 * or change the list are synchronized on this instance. The WithoutLock helpers let code that
 * already holds the monitor reach the list without locking again. Frames are found by id through
 * linear scans, and the selection is stored as an id rather than an index. The listener field is
 * called from clear, the only place in this class that uses it.
 */
package net.evretro.paintlib.model;

import android.view.View;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.evretro.paintlib.views.LayerManager;

import layer.LayerEntry;

public class GifMakeData {
    public static final int minTimeSec = 1;
    private int bgColor;
    private DrawModel.GifAllFrameData.Builder gifAllFrameData;
    private GifMakeListener gifMakeListener;
    private boolean isPlaying = false;
    private LayerManager layerManager;
    /**
     * Passed to layerManager.getLayerEntries to choose whose layers seed a new frame.
     */
    private int myKey;

    public static class AddNewFrameRet {
        public int frameId;
        public DrawModel.GifFrameData.Builder gifFrameData;
        public int srcFrameId;
    }

    public static class DeleteFrameRet {
        public DrawModel.GifFrameData.Builder gifFrameData;
        public DrawModel.GifFrameData.Builder newGifFrameData;
        public int srcFrameId;
    }

    public interface GifMakeListener {
        void closeGifView();

        void onAddNewFrameClick();

        void onCloseBtnClick();

        void onDeleteFrame(int i);

        void onFixDraftComplete();

        void onGifDataClear();

        void onGifFrameClick(DrawModel.GifFrameData.Builder builder, boolean z, boolean z2);

        void onGifFrameRateChanged();

        void onLayerToFrames();

        void onPlayGifClick();

        void onSelFrameChanged(int i, boolean z);

        void onStopPlayGifClick();

        void onSwapFrame(int from, int to);

        void onSwitchGifMode(boolean z);

        void showFrameSettingView(View view);
    }

    public GifMakeData(LayerManager layerManager2, int myKey2) {
        this.layerManager = layerManager2;
        this.myKey = myKey2;
        // The frame rate starts at 10 frames per second, so durationValid needs at least 10
        // frames.
        this.gifAllFrameData = DrawModel.GifAllFrameData.newBuilder().setFrameRate(10);
    }

    /**
     * Returns null for an index outside 0 to size-1 instead of throwing; callers must already hold
     * the monitor.
     */
    private DrawModel.GifFrameData.Builder getDataWithoutLock(int index) {
        List<DrawModel.GifFrameData.Builder> datas = this.gifAllFrameData.getDatasBuilderList();
        if (index < 0 || index > datas.size() - 1) {
            return null;
        }
        return datas.get(index);
    }

    private void setDataWithoutLock(int index, DrawModel.GifFrameData.Builder data) {
        this.gifAllFrameData.setDatas(index, data);
    }

    /**
     * Clears the selection, the frames and the playing flag, and only then tells the listener, if
     * one is set.
     */
    public void clear() {
        this.gifAllFrameData.setSelFrameId(0);
        synchronized (this) {
            this.gifAllFrameData.clearDatas();
        }
        this.isPlaying = false;
        GifMakeListener gifMakeListener2 = this.gifMakeListener;
        if (gifMakeListener2 != null) {
            gifMakeListener2.onGifDataClear();
        }
    }

    public synchronized DrawModel.GifFrameData.Builder getData(int index) {
        return getDataWithoutLock(index);
    }

    public int getFrameRate() {
        return this.gifAllFrameData.getFrameRate();
    }

    /**
     * Duration in seconds is frame count divided by frame rate; for example, 25 frames at 10 fps
     * gives 2.5.
     */
    public synchronized float getDuration() {
        return (((float) this.gifAllFrameData.getDatasBuilderList().size()) * 1.0f) / ((float) this.gifAllFrameData.getFrameRate());
    }

    /**
     * The time in seconds times the rate, truncated, picks the index, which is then clamped into
     * range; for example, 0.35 s at 10 fps gives index 3, and 5 s with 20 frames gives 50, clamped
     * to 19. Returns null when there are no frames.
     */
    public synchronized DrawModel.GifFrameData.Builder getFrameDataByTime(float time) {
        List<DrawModel.GifFrameData.Builder> frameDatasBuilderList = this.gifAllFrameData.getDatasBuilderList();
        if (!frameDatasBuilderList.isEmpty()) {
            int curFrameIndex = (int) (time * ((float) getFrameRate()));
            if (curFrameIndex < 0) {
                curFrameIndex = 0;
            } else if (curFrameIndex > frameDatasBuilderList.size() - 1) {
                curFrameIndex = frameDatasBuilderList.size() - 1;
            }
            return getDataWithoutLock(curFrameIndex);
        }
        return null;
    }

    public synchronized DrawModel.GifFrameData.Builder getFrameDataByFrameId(int frameId) {
        for (DrawModel.GifFrameData.Builder b : this.gifAllFrameData.getDatasBuilderList()) {
            if (b.getId() == frameId) {
                return b;
            }
        }
        return null;
    }

    /**
     * Returns -1 when no frame carries the selected id, for example after clear sets it to 0.
     */
    public synchronized int getSelFrameIndex() {
        List<DrawModel.GifFrameData.Builder> virtualFrames = this.gifAllFrameData.getDatasBuilderList();
        for (int i = 0; i < virtualFrames.size(); i++) {
            if (virtualFrames.get(i).getId() == getSelFrameId()) {
                return i;
            }
        }
        return -1;
    }

    public synchronized DrawModel.GifFrameData.Builder getSelFrameData() {
        int selFrameId = getSelFrameId();
        for (DrawModel.GifFrameData.Builder b : this.gifAllFrameData.getDatasBuilderList()) {
            if (b.getId() == selFrameId) {
                return b;
            }
        }
        return null;
    }

    public synchronized void setData(int index, DrawModel.GifFrameData.Builder data) {
        this.gifAllFrameData.setDatas(index, data);
    }

    /**
     * Replaces every frame with builders made from the given messages; the selected id is left as
     * it was.
     */
    public synchronized void setDatas(List<DrawModel.GifFrameData> datas) {
        this.gifAllFrameData.clearDatas().addAllDatas(datas);
    }

    public synchronized int getDataSize() {
        return this.gifAllFrameData.getDatasBuilderList().size();
    }

    /**
     * True once the animation lasts at least one second.
     */
    public boolean durationValid() {
        return getDuration() >= 1.0f;
    }

    /**
     * Inserts a new frame just after its source frame and returns the new frame, its id and the id
     * of the source used. A srcFrameId of -1 means "use the selected frame". If no frame has the
     * source id, newIndex stays 0 and the frame goes first. The selection is not changed here.
     */
    public synchronized AddNewFrameRet addNewFrame(int srcFrameId, int newFrameId, Map<String, DrawModel.VisLayerInfo> visLayersInfo, boolean bgVisible) {
        AddNewFrameRet addNewFrameRet;
        int srcFrameId2;
        addNewFrameRet = new AddNewFrameRet();
        int oldFrameId = this.gifAllFrameData.getSelFrameId();
        if (srcFrameId != -1) {
            srcFrameId2 = srcFrameId;
        } else {
            srcFrameId2 = oldFrameId;
        }
        addNewFrameRet.srcFrameId = srcFrameId2;
        List<DrawModel.GifFrameData.Builder> frameDatas = this.gifAllFrameData.getDatasBuilderList();
        int newIndex = 0;
        for (int i = 0; i < frameDatas.size(); i++) {
            if (frameDatas.get(i).getId() == srcFrameId2) {
                newIndex = i + 1;
            }
        }
        // With newFrameId -1, the id is one above the largest existing id, never below 1; for
        // example, ids 1, 4 and 2 give 5, and an empty list gives 1.
        int newFrameId2 = 1;
        if (newFrameId == -1) {
            for (DrawModel.GifFrameData.Builder frame : frameDatas) {
                if (frame.getId() >= newFrameId2) {
                    newFrameId2 = frame.getId() + 1;
                }
            }
        } else {
            newFrameId2 = newFrameId;
        }
        addNewFrameRet.frameId = newFrameId2;
        DrawModel.GifFrameData.Builder newFrame = DrawModel.GifFrameData.newBuilder();
        newFrame.setId(newFrameId2);
        newFrame.setBgVisible(bgVisible);
        addNewFrameRet.gifFrameData = newFrame;
        // An explicit map wins. Otherwise a source id of 0 or less takes the current layer states
        // from layerManager, and a positive source id copies the source frame's map.
        if (visLayersInfo == null) {
            if (srcFrameId2 <= 0) {
                // Only layers that differ from the default state are recorded for the new frame
                for (LayerEntry entry : this.layerManager.getLayerEntries(this.myKey)) {
                    if (!entry.isVisible() || entry.getOpacity() != 1.0f) {
                        newFrame.putAllVisLayersInfo(entry.getLayerId(), DrawModel.VisLayerInfo.newBuilder().setOpacity(entry.getOpacity()).setVisible(entry.isVisible()).build());
                    }
                }
            } else {
                // Every frame whose id matches is merged in, so for duplicate ids the later
                // frame's entries win for keys the frames share.
                Iterator<DrawModel.GifFrameData> it = this.gifAllFrameData.getDatasList().iterator();
                while (it.hasNext()) {
                    DrawModel.GifFrameData old = it.next();
                    if (old.getId() == srcFrameId2) {
                        newFrame.putAllAllVisLayersInfo(old.getAllVisLayersInfoMap());
                    }
                }
            }
        } else {
            newFrame.putAllAllVisLayersInfo(visLayersInfo);
        }
        this.gifAllFrameData.addDatas(newIndex, newFrame);
        return addNewFrameRet;
    }

    /**
     * Changes only the selected frame; returns false when the selected id matches no frame.
     */
    public synchronized boolean updateCurrentFrameBgVisible(boolean bgVisible) {
        for (DrawModel.GifFrameData.Builder b : this.gifAllFrameData.getDatasBuilderList()) {
            if (b.getId() == this.gifAllFrameData.getSelFrameId()) {
                b.setBgVisible(bgVisible);
                return true;
            }
        }
        return false;
    }

    public synchronized boolean updateFrameInfo(int frameId, Map<String, DrawModel.VisLayerInfo> visLayersInfo) {
        for (DrawModel.GifFrameData.Builder b : this.gifAllFrameData.getDatasBuilderList()) {
            if (b.getId() == frameId) {
                // The old map is cleared first, so layers missing from visLayersInfo lose their
                // entries instead of keeping old values.
                b.clearAllVisLayersInfo().putAllAllVisLayersInfo(visLayersInfo);
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the frame at start to end and shifts the frames in between by one; for example, start
     * 1 and end 3 turn [A,B,C,D] into [A,C,D,B]. Both indices must be in range.
     */
    public synchronized void swapDatas(int start, int end) {
        DrawModel.GifFrameData.Builder startData = getDataWithoutLock(start);
        if (start < end) {
            for (int i = start + 1; i <= end; i++) {
                setDataWithoutLock(i - 1, getDataWithoutLock(i));
            }
        } else {
            for (int i = start - 1; i >= end; i--) {
                setDataWithoutLock(i + 1, getDataWithoutLock(i));
            }
        }
        setDataWithoutLock(end, startData);
    }

    /**
     * Removes the first frame with the id and returns it, or returns null when no frame matches.
     * If that frame was selected, the selection moves to the frame before it, or to the new first
     * frame when index 0 was removed, or to 0 when the list is now empty. For example, deleting
     * selected id 5 from ids [3,5,7] selects 3.
     */
    public synchronized DeleteFrameRet deleteFrame(int frameId) {
        DeleteFrameRet ret;
        ret = null;
        int removedIndex = -1;
        List<DrawModel.GifFrameData.Builder> frameDatas = this.gifAllFrameData.getDatasBuilderList();
        int i = 0;
        while (true) {
            if (i >= frameDatas.size()) {
                break;
            } else if (frameDatas.get(i).getId() == frameId) {
                ret = new DeleteFrameRet();
                ret.gifFrameData = this.gifAllFrameData.getDatasBuilder(i);
                this.gifAllFrameData.removeDatas(i);
                removedIndex = i;
                break;
            } else {
                i++;
            }
        }
        // This block runs after the removal, so the indices 0 and removedIndex-1 refer to the list
        // without the deleted frame.
        if (this.gifAllFrameData.getSelFrameId() == frameId) {
            if (removedIndex == 0) {
                ret.srcFrameId = 0;
                if (frameDatas.size() > 0) {
                    ret.newGifFrameData = frameDatas.get(0);
                    this.gifAllFrameData.setSelFrameId(frameDatas.get(0).getId());
                } else {
                    this.gifAllFrameData.setSelFrameId(0);
                }
            } else if (removedIndex > 0) {
                ret.newGifFrameData = frameDatas.get(removedIndex - 1);
                this.gifAllFrameData.setSelFrameId(frameDatas.get(removedIndex - 1).getId());
                ret.srcFrameId = this.gifAllFrameData.getSelFrameId();
            }
        }
        return ret;
    }

    public synchronized List<DrawModel.GifFrameData.Builder> getFrameDatas() {
        if (this.gifAllFrameData == null || this.gifAllFrameData.getDatasBuilderList() == null) {
            return null;
        }
        return this.gifAllFrameData.getDatasBuilderList();
    }

    /**
     * Returns the stored builder itself, so changes made through it skip this class's locking.
     */
    public DrawModel.GifAllFrameData.Builder getGifAllFrameData() {
        return this.gifAllFrameData;
    }

    /**
     * The selected id and frame rate live in the builder, so replacing it replaces them too.
     */
    public void setGifAllFrameData(DrawModel.GifAllFrameData.Builder gifAllFrameData2) {
        this.gifAllFrameData = gifAllFrameData2;
    }

    public GifMakeListener getGifMakeListener() {
        return this.gifMakeListener;
    }

    public void setGifMakeListener(GifMakeListener gifMakeListener2) {
        this.gifMakeListener = gifMakeListener2;
    }

    public int getBgColor() {
        return this.bgColor;
    }

    public void setBgColor(int bgColor2) {
        this.bgColor = bgColor2;
    }

    public boolean isPlaying() {
        return this.isPlaying;
    }

    public void setPlaying(boolean playing) {
        this.isPlaying = playing;
    }

    public int getSelFrameId() {
        return this.gifAllFrameData.getSelFrameId();
    }

    public void setSelFrameId(int selFrameId) {
        this.gifAllFrameData.setSelFrameId(selFrameId);
    }

    /**
     * Returns the position of the first frame with the id, or -1 when none has it.
     */
    public synchronized int getFrameIndexByFrameId(int frameId) {
        List<DrawModel.GifFrameData.Builder> virtualFrames = this.gifAllFrameData.getDatasBuilderList();
        for (int i = 0; i < virtualFrames.size(); i++) {
            if (virtualFrames.get(i).getId() == frameId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The rate is the divisor in getDuration and the multiplier in getFrameDataByTime, so changing
     * it changes both the duration and which frame each time maps to.
     */
    public void setFrameRate(int frameRate) {
        this.gifAllFrameData.setFrameRate(frameRate);
    }
}
