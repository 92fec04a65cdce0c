/*
 * A FrameLayout wrapper that, once inflated, finds its child views by id and wires the playhead
 * line, time indicator, disable cover and one-track info views into the GifScrollLinearLayout.
 * Nearly every other public method passes its arguments straight to that scroll layout, which
 * holds the frame, preview, selection and audio-track state. mScrollView is only assigned in
 * onFinishInflate, so forwarding methods must not be called before inflation finishes; until then
 * the field is null and the call throws a NullPointerException.
 */
package net.evretro.hsj.paint.anim2;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.evretro.hsj.paint.anim.AudioTrackSlice;
import net.evretro.hsj.paint.anim.audio.RecordAudio;
import net.evretro.hsjpro.R;
import net.evretro.paintlib.anim.model.AnimController;
import net.evretro.paintlib.views.PaintView;

public class GifContentView extends FrameLayout {
    private GifScrollLinearLayout mScrollView;
    private ImageView gifDisableCover;

    private GifMiddleLineView mMiddleLineView;
    private GifTimeIndicateView gifIndicateLineView;
    private boolean mInited;
    private int frameMode = MODE_FRAME_NORMAL;
    public final static int MODE_FRAME_NORMAL = 0;
    public final static int MODE_FRAME_DETAIL = 1;

    public GifContentView(@NonNull Context context) {
        super(context);
        init();
    }

    public GifContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GifContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Guarded by mInited so the work runs once even though every constructor calls it; it
     * currently only sets the flag.
     */
    private void init() {
        if (mInited) {
            return;
        }
        mInited = true;

    }


    public void stopAudio() {
        mScrollView.stopAudio();
    }

    public void recordFailed() {
        mScrollView.recordFailed();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    public void undo() {

    }

    /**
     * The flag is passed through unchanged; what backing up to the view data means is decided by
     * the scroll layout.
     */
    public void stopPreviewGif(boolean backupToViewData) {
        mScrollView.stopPreviewGif(backupToViewData);
    }

    public void setData(PaintView paintView, AnimController controller) {
        mScrollView.setData(paintView, controller);
    }

    public void setGifMode() {
        mScrollView.setGifMode();
    }

    public boolean canRedo() {
        return mScrollView.canRedo();
    }

    public void redo() {

    }

    /**
     * startIndex reaches the scroll layout without range checks here.
     */
    public void startPreviewGif(int startIndex) {
        mScrollView.startPreviewGif(startIndex);
    }

    public void notifyFrameContentDataChanged() {
        mScrollView.notifyFrameContentDataChanged();
    }

    public boolean canUndo() {
        return mScrollView.canUndo();
    }

    public void frameRateChanged() {
        mScrollView.frameRateChanged();
    }

    public void durationChanged() {
        mScrollView.durationChanged();
    }

    public void sizeChanged() {
        mScrollView.sizeChanged();
    }

    /**
     * Lookups must finish before the setters below, because each setter hands the scroll layout a
     * reference it uses later; if a view id is missing from the layout, findViewById yields null
     * and that null is what gets passed on.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mScrollView = (GifScrollLinearLayout) findViewById(R.id.gif_scroll_view);
        mMiddleLineView = (GifMiddleLineView) findViewById(R.id.gif_position_line_view);
        gifIndicateLineView = (GifTimeIndicateView) findViewById(R.id.gif_indicate_line_view);
        gifDisableCover = (ImageView) findViewById(R.id.gif_disable_cover);
        mScrollView.setOutGifMiddleLineView(mMiddleLineView);
        mScrollView.setOutGifIndicateLineView(gifIndicateLineView);
        mScrollView.setOutGifDisableCover(gifDisableCover);
        // The ViewStub is passed next to the RecyclerView, so the scroll layout receives both the
        // stub and whatever view is already present under rv_one_track_indicator.
        mScrollView.setOneTrackModeInfoViews(findViewById(R.id.fl_one_track_info), (RecyclerView) findViewById(R.id.rv_one_track_indicator), (ViewStub) findViewById(R.id.rv_one_track_indicator_stub),(CheckBox) findViewById(R.id.cb_one_track),(TextView) findViewById(R.id.tv_one_track_alpha));
        // Swallow touches so they don't reach the views underneath
        findViewById(R.id.fl_one_track_info).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Returning true consumes every event on the indicator cover, so nothing behind it
        // receives taps or drags while it is visible.
        findViewById(R.id.v_indicator_cover).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Reads the scroll layout's isMutiSelect field directly, so it reflects whatever
     * startMultiSelect and stopMultiSelect last set.
     */
    public boolean isInSelectFrameMode() {
        return mScrollView.isMutiSelect;
    }

    public void startSelectFrameContents() {
        mScrollView.startMultiSelect();
    }

    public void stopSelectFrameContents() {
        mScrollView.stopMultiSelect();
    }

    /**
     * Reports the scroll layout's fixed height, not this container's measured height.
     */
    public int getAnimHeight() {
        return mScrollView.getFixHeight();
    }

    public void importAudio(String audioFileName, String audioName, GifAudioChannelView.AudioImportCallback audioImportCallback) {
        mScrollView.importAudio(audioFileName, audioName, audioImportCallback);
    }

    /**
     * insertTime is a double time position on the track; the callback reports the import outcome
     * asynchronously or otherwise as the scroll layout decides.
     */
    public void addAudioSlice(String audioId, double insertTime, GifAudioChannelView.AudioImportCallback audioImportCallback) {
        mScrollView.addAudioSlice(audioId, insertTime, audioImportCallback);
    }

    /**
     * Returns slices from all tracks; getActiveTrackAudioTrackSlices below limits this to the
     * active track.
     */
    public ArrayList<AudioTrackSlice> getAudioTrackSlices() {
        return mScrollView.getAudioTrackSlices();
    }

    public ArrayList<AudioTrackSlice> getActiveTrackAudioTrackSlices() {
        return mScrollView.getActiveTrackAudioTrackSlices();
    }

    public void startRecording() {
        mScrollView.startRecording();
    }

    /**
     * offsetTime and restTime are forwarded as floats with the wave so the scroll layout can place
     * the recorded waveform; pcmFileFinished marks the last update for the recording.
     */
    public void updateAudioWave(RecordAudio.Wave wave, float offsetTime, float restTime, boolean pcmFileFinished) {
        mScrollView.updateAudioWave(wave, offsetTime, restTime, pcmFileFinished);
    }

    public void setEventListener(GifScrollLinearLayout.GifScrollListener eventListener) {
        mScrollView.setEventListener(eventListener);
    }

    public void setTouchMode(int touchMode) {
        mScrollView.setTouchMode(touchMode);
    }

    public void onUiModeChange() {
        mScrollView.onUiModeChange();
    }

    public void releaseCacheAudio() {
        mScrollView.releaseCacheAudio();
    }

    /**
     * Exposes the inner layout for callers that need members this wrapper does not forward.
     */
    public GifScrollLinearLayout getGifScrollView() {
        return mScrollView;
    }

    public void changeTrackModel(int trackMode) {
        mScrollView.changeTrackModel(trackMode);

    }

    public void deleteAudioTrackSlice(AudioTrackSlice slice, boolean deleteFile) {
        mScrollView.deleteAudioTrackSlice(slice, deleteFile);
    }

    public AudioTrackSlice getAudioTrackSliceById(String id) {
        return mScrollView.getAudioTrackSliceById(id);
    }

    /**
     * position picks the split point inside the slice, and the returned list holds the pieces
     * produced by the scroll layout.
     */
    public List<AudioTrackSlice> separateAudioTrackSlice(AudioTrackSlice audioTrackSlice, int position) {
        return mScrollView.separateAudioTrackSlice(audioTrackSlice, position);
    }

    public AudioTrackSlice copyAudioTrackSlice(AudioTrackSlice audioTrackSlice) {
        return mScrollView.copyAudioTrackSlice(audioTrackSlice);
    }

    public AnimController getGifMakeData() {
        return mScrollView.getGifMakeData();
    }

    public void centerActiveFrame() {
        mScrollView.centerActiveFrame();
    }

    public RecyclerView getGifRv() {
        return mScrollView.getGifRv();
    }

    public void setTrackListHeaderOffset(int trackListHeaderOffset) {
        mScrollView.setTrackListHeaderOffset(trackListHeaderOffset);
    }

    /**
     * The boolean is forwarded without interpretation.
     */
    public void recordSuccess(boolean b) {
        mScrollView.recordSuccess(b);
    }
}
