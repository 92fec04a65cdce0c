/*
 * Wraps a GifScrollLinearLayout found among its inflated children and forwards its public calls
 * (data, undo/redo, recording, audio slices, preview, touch mode) straight to it. It adds one
 * behaviour of its own: the GifMiddleLineView is shown only in audio mode. Both child references
 * are filled in onFinishInflate. The view therefore has to come from a layout holding the
 * gif_scroll_view and gif_position_line_view ids. None of the forwarding methods may run before
 * inflation finishes, or they reach a null child.
 */
package net.evretro.hsj.paint.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.evretro.hsj.paint.anim.audio.RecordAudio;
import net.evretro.hsjpro.R;
import net.evretro.paintlib.model.GifMakeData;
import net.evretro.paintlib.views.PaintView;

public class GifContentView extends RelativeLayout {
    /**
     * Guards init against running twice; init sets nothing besides this flag.
     */
    private boolean mInited;
    /**
     * Assigned only in onFinishInflate and null before it, so every forwarding method depends on
     * inflation having finished.
     */
    private GifScrollLinearLayout mScrollView;
    private GifMiddleLineView mMiddleLineView;
    /**
     * Last mode passed to setGifMode; it is read only there, to pick the middle line's visibility.
     */
    private boolean mIsAudioMode;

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

    private void init() {
        if (mInited) {
            return;
        }
        mInited = true;
    }


    public RecyclerView getGifRv() {
        return mScrollView.getGifRv();
    }

    public GifMakeData getGifMakeData() {
        return mScrollView.getGifMakeData();
    }

    public void notifyDataSetChanged(boolean resetScroll, boolean initLayout, boolean changeBg) {
        mScrollView.notifyDataSetChanged(resetScroll, initLayout, changeBg);
    }

    public void undo() {
        mScrollView.undo();
    }

    public boolean canUndo() {
        return mScrollView.canUndo();
    }

    public void redo() {
        mScrollView.redo();
    }

    public boolean canRedo() {
        return mScrollView.canRedo();
    }

    /**
     * Passes the mode to the scroll view first. Then it shows the middle position line in audio
     * mode and sets it to GONE otherwise, which also removes it from layout.
     */
    public void setGifMode(boolean audioMode) {
        mIsAudioMode = audioMode;
        mScrollView.setGifMode(audioMode);
        if (mIsAudioMode) {
            mMiddleLineView.setVisibility(VISIBLE);
        } else {
            mMiddleLineView.setVisibility(GONE);
        }
    }

    public void startRecording() {
        mScrollView.startRecording();
    }

    public void updateAudioWave(RecordAudio.Wave wave, float maxPeak, float recordTimeSeconds, boolean reachMaxRecordTime) {
        mScrollView.updateAudioWave(wave, maxPeak, recordTimeSeconds, reachMaxRecordTime);
    }

    public void recordSuccess(boolean reachMaxRecordTime) {
        mScrollView.recordSuccess(reachMaxRecordTime);
    }

    public void recordFailed() {
        mScrollView.recordFailed();
    }

    public ArrayList<AudioTrackSlice> getAudioTrackSlices() {
        return mScrollView.getAudioTrackSlices();
    }

    public void transferAudioDataToProtobuf() {
        mScrollView.transferAudioDataToProtobuf();
    }

    public void sizeChanged() {
        mScrollView.sizeChanged();
    }

    public void setEventListener(GifScrollLinearLayout.OnGifEventListener l) {
        mScrollView.setEventListener(l);
    }

    public void startPreviewGif(int gifTime) {
        mScrollView.startPreviewGif(gifTime);
    }

    public void setData(PaintView paintView, GifMakeData gifMakeData) {
        mScrollView.setData(paintView, gifMakeData);
    }

    public void frameRateChanged() {
        mScrollView.frameRateChanged();
    }

    public void stopPreviewGif(boolean isPreviewEnd) {
        mScrollView.stopPreviewGif(isPreviewEnd);
    }

    public void onUiModeChange() {
        mScrollView.onUiModeChange();
    }

    public void addAudioSlice(String filePath, double duration,
                              GifAudioChannelView.AudioAddListener l) {
        mScrollView.addAudioSlice(filePath, duration, l);
    }

    public void importAudio(String filePath, String musicTitle,
                            GifAudioChannelView.AudioAddListener l) {
        mScrollView.importAudio(filePath, musicTitle, l);
    }

    public void stopAudio() {
        mScrollView.stopAudio();
    }

    public void setTouchMode(int touchMode) {
        mScrollView.setTouchMode(touchMode);
    }

    /**
     * Exposes the inner view for callers that need members not forwarded here.
     */
    public GifScrollLinearLayout getGifScrollView() {
        return mScrollView;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The casts assume the layout puts exactly these view types under these ids. A different
        // type throws ClassCastException, and a missing id leaves the field null.
        mScrollView = (GifScrollLinearLayout) findViewById(R.id.gif_scroll_view);
        mMiddleLineView = (GifMiddleLineView) findViewById(R.id.gif_position_line_view);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void releaseCacheAudio() {
        mScrollView.releaseCacheAudio();
    }
}
