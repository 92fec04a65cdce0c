/*
 * Drives a course video player's controller overlay: it binds its views when attached, turns
 * player events, timer ticks and shared group values into seek bar, time label, play icon and
 * title updates, and turns taps and clicks into start, pause, replay, seek or numbered sendEvent
 * requests. One main-looper handler, mHideHandler, carries both the 5-second auto-hide message and
 * the 300 ms debounced seek runnable, and setControlsVisible arms or clears the auto-hide whenever
 * it shows or hides the top and bottom bars. Blocking states (member offer, mobile data warning,
 * no network, forbidden) reuse one message panel, and mButtonAction records which event its button
 * sends. A nickname label can orbit the view on an elliptical path driven by a repeating animator.
 * onAttach must bind the views before any other callback touches them, and onDestroy cancels
 * animators, unregisters the group listener and drains the handler before unbinding.
 */
package com.kk.taurus.avplayer.cover;

import UiUtils.ResourceStrings;
import net.evretro.hsjpro.utils.DensityUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.utils.GlideUtil;
import net.evretro.hsjpro.views.CustomSeekbarForPreVideo;

import app.player.keys.PlayerEventKeys;

import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;

import logging.LogUtils;

import com.kk.taurus.playerbase.player.OnTimerUpdateListener;

import com.kk.taurus.playerbase.touch.OnTouchGestureListener;

import com.kk.taurus.playerbase.utils.TimeUtil;

import theme.DrawableFactory;

import com.kk.taurus.playerbase.event.BundlePool;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

import device.OrientationChecker;

public class ControllerCoverForCourse extends BaseCover implements OnTimerUpdateListener, OnTouchGestureListener {

    /**
     * Values stored in mButtonAction; onViewClick maps each one to a different event for
     * tv_button, and any other value (such as the initial -1) makes that button send nothing.
     */
    private static final int ACTION_NO_WIFI_DO_PLAY = 2;
    private static final int ACTION_NETWORK_ERROR = 3;
    private static final int ACTION_VIP_AGREE = 1;


    @BindView(R.id.tv_nick)
    public TextView tv_nick;
    @BindView(R.id.tv_top_title)
    public TextView mTopTitle;

    @BindView(R.id.title_pad)
    public TextView title_pad;


    @BindView(R.id.seek)
    public CustomSeekbarForPreVideo mSeekBar;
    @BindView(R.id.curr_time)
    public TextView mCurrTime;
    @BindView(R.id.total_time)
    public TextView mTotalTime;
    @BindView(R.id.cover_player_controller_image_view_back_icon)
    public ImageView mBackIcon;
    @BindView(R.id.cover_player_controller_image_view_switch_screen)
    public ImageView mSwitchScreen;
    @BindView(R.id.cover_player_controller_image_view_play_state)
    public ImageView mStateIcon;
    @BindView(R.id.cover_player_controller_image_view_share_icon)
    public ImageView mShareIcon;
    @BindView(R.id.top_container)
    public View mTopContainer;
    @BindView(R.id.bottom_container)
    public View mBottomContainer;
    @BindView(R.id.cover_player_controller_seek_bar_bottom)
    public SeekBar mBottomSeekBar;

    @BindView(R.id.iv_cover)
    public ImageView iv_cover;

    @BindView(R.id.vip_or_2g_view)
    public View vip_or_2g_view;//2g或者vip显示
    @BindView(R.id.button_view)
    public View button_view;//按钮显示

    @BindView(R.id.iv_fast_pre)
    public View iv_fast_pre;//上一个按钮显示
    @BindView(R.id.iv_fast_next)
    public View iv_fast_next;//下一个按钮显示
    @BindView(R.id.iv_list)
    public View iv_list;//目录按钮显示

    @BindView(R.id.tv_play)
    public TextView tv_play;//播放按钮显示

    @BindView(R.id.cover_root_view)
    public View mRootView;

    @BindView(R.id.tv_reason)
    public TextView tv_reason;
    @BindView(R.id.tv_button)
    public TextView tv_button;
    @BindView(R.id.replayView)
    public LinearLayout replayView;

    @BindView(R.id.back_lite)
    public FrameLayout back_lite;
    @BindView(R.id.back_for_pad)
    public View back_for_pad;

    @BindView(R.id.back_lite_for_network)
    public View back_lite_for_network;


    @BindView(R.id.center_controller)
    public View center_controller;//中间按钮显示

    @BindView(R.id.tv_expland_pad)
    public TextView tv_expland_pad;


    @BindView(R.id.iv_replay)
    public View iv_replay;

    @BindView(R.id.line)
    public View line;


    @BindView(R.id.pad_top_view)
    public View pad_top_view;


    public Unbinder mUnbinder;

    /**
     * The message code used for the delayed auto-hide; postHideDelayed and removeHideMessage both
     * key on it, so only hide messages are posted or removed, never the seek runnable.
     */
    public final int mHideMessageWhat = 101;

    /**
     * ANDed with the requested state in the animated branch of fadeTopContainer, so while false
     * the top bar can only fade out; updated from the "controller_top_enable" group value.
     */
    public boolean mControllerTopEnabled;
    /**
     * Gates onProgressUpdate; a group value can switch it off, and video render start or event
     * -99014 switches it back on.
     */
    public boolean mTimerUpdateEnabled = true;
    /**
     * While true, fadeTopContainer pins the top bar visible and skips any fade; setPlayingState
     * sets it and the expand buttons forward it in their event bundle.
     */
    public boolean mForceShowTopBar = false;
    /**
     * Chooses between two modes: when true a tap toggles the bars with fades and the thin bottom
     * seek bar stays hidden; when false a tap toggles play/pause and the bars are never faded.
     */
    public boolean mAnimateEnabled;
    public boolean mCenterControllerEnabled=false;

    /**
     * Set from the int_arg4 value of event -99018; it must be true, together with mAnimateEnabled
     * being false, before the thin bottom seek bar is shown or updated.
     */
    public boolean mBufferFull;
    public boolean mSimpleLayout;

    /**
     * Used as a percentage of the duration for secondary progress, for example 40 with a duration
     * of 50000 gives 20000.
     */
    public int mBufferPercent;

    public int mButtonAction=-1;

    /**
     * A value below zero means no seek is pending and mSeekRunnable does nothing.
     */
    public int mPendingSeekPosition=-1;
    /**
     * Armed on play completion and cleared by any user seek or replay; while set, pressing a
     * selected play icon replays from the seek bar position instead of calling start.
     */
    public boolean mResumeAfterSeek;

    /**
     * Size of the area the nickname orbits in, supplied by setNickFloatEnabled and read by
     * randomizeNickMargin and startOrbitAnimation.
     */
    public int mViewWidth;
    public int mViewHeight;
    /**
     * Inset of the orbit ellipse from the view edges, and the nickname's measured width that
     * bounds it; both start at 30 dp and are replaced at runtime.
     */
    public int mNickMarginX=DensityUtils.dp(30);
    public int mNickWidth=DensityUtils.dp(30);


    /**
     * Cached TimeUtil format for the current duration; null forces onProgressUpdate to rebuild it,
     * and both time labels format with it.
     */
    public String mTimeFormat;

    public ObjectAnimator mTopFadeAnimator;
    public ObjectAnimator mBottomFadeAnimator;
    public ValueAnimator mOrbitAnimator;

    public PathMeasure mOrbitPathMeasure;
    /**
     * Two-element buffer that receives x and y from getPosTan on every orbit frame, so no array is
     * allocated per frame.
     */
    public float[] mOrbitPosition=new float[2];

    /**
     * Only stores the three mode flags; views are not bound until onAttach, so no view field may
     * be touched here.
     */
    public ControllerCoverForCourse(Context context, boolean animateEnabled,boolean centerControllerEnabled, boolean simpleLayout) {
        super(context);
        mAnimateEnabled = animateEnabled;
        mCenterControllerEnabled=centerControllerEnabled;
        mSimpleLayout = simpleLayout;
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            // Resets progress state for a new source, then stores the DataSource as the
            // "data_source" group value so onResume can restore the title from it later.
            case -99001:
                mBufferPercent = 0;
                mTimeFormat = null;
                updateProgressAndTime(0, 0);
                DataSource dataSource = (DataSource) bundle.getSerializable("serializable_data");
                getGroupValue().put("data_source", dataSource);
                setTitleFromSource(dataSource);
                break;
            case -99018:
                // Only values above 10000 count as a full buffer; the bottom seek bar is
                // re-evaluated either way, but only when the key is present.
                if (bundle.containsKey("int_arg4")) {
                    int percent = bundle.getInt("int_arg4");
                    if (percent <= 10000) {
                        mBufferFull = false;
                    } else {
                        mBufferFull = true;
                    }
                    setBottomSeekBarVisible(mBufferFull);
                }
                break;
            case -99031:
                // sendPlayStateChange sends 3 when playing and 4 otherwise, so a selected icon
                // here means not playing; other status values leave both icons as they are.
                int status = bundle.getInt("int_data");
                if (status == 4) {
                    mStateIcon.setSelected(true);
                    iv_replay.setSelected(true);
                } else if (status == 3) {
                    mStateIcon.setSelected(false);
                    iv_replay.setSelected(false);
                }
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE:
                // This event flips the icon state and arms mResumeAfterSeek, so the next
                // play-state click on a selected icon replays from the seek bar position instead
                // of starting.
                mStateIcon.setSelected(!mStateIcon.isSelected());
                iv_replay.setSelected(mStateIcon.isSelected());
                mResumeAfterSeek = true;
                break;
            // Video render start shares this branch, so either event re-enables timer updates that
            // a group value may have switched off.
            case OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START:
                // fallthrough
            case -99014:
                mTimerUpdateEnabled = true;
                break;
            case -99009:
                // Stops the nickname orbit but keeps the animator so startOrbitAnimation can reuse
                // it.
                cancelOrbitAnimator();
                break;
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public int getCoverLevel() {
        return levelMedium(1);
    }

    @Override
    public void onPause() {
        // Hiding the controls also removes any pending auto-hide message.
        super.onPause();
        setControlsVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies state that may have changed while paused: the title from the stored source,
        // and the fullscreen switch, which defaults to visible when the group value is missing.
        setTitleFromSource((DataSource) getGroupValue().get("data_source"));
        setSwitchScreenVisible(getGroupValue().getBoolean("screen_switch_enable", true));
        back_lite.setBackground(DrawableFactory.createRoundRect(DensityUtils.dp(4), ResourceStrings.getColor(R.color.half_black)));
        button_view.setBackground(DrawableFactory.createRoundRect(DensityUtils.dp(8), ResourceStrings.getColor(R.color.black_07)));

        // On a pad only the last pair of radii in the array is 4 dp, so the top view gets one
        // rounded corner; elsewhere it gets square corners with the same colour.
        if (OrientationChecker.isPad()) {

            Drawable roundRect = DrawableFactory.createRoundRect(DensityUtils.dp(4), ResourceStrings.getColor(R.color._30_black));
            center_controller.setBackground(roundRect);

            pad_top_view.setBackground(DrawableFactory.createRoundRectArray(new float[]{
                            0,0,
                            0,0,
                            0,0,
                            DensityUtils.dp(4),DensityUtils.dp(4),
                    },
                    ResourceStrings.getColor(R.color.paint_setting_view_bg_color_night_not_transparent)));
        }else {
            pad_top_view.setBackground(DrawableFactory.createRoundRect(0,ResourceStrings.getColor(R.color.paint_setting_view_bg_color_night_not_transparent)));
        }

        // Applies the simple or full layout first; setCenterControllerVisible(false) then hides
        // the bars, the center buttons and any pending auto-hide.
        refreshControlVisibility();


        setCenterControllerVisible(false);

        tv_nick.setText("@" + AppState.loginUser.getId());

        // An UNSPECIFIED spec measures the nickname at its natural width, which
        // randomizeNickMargin uses as the lower bound of the orbit inset.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tv_nick.measure(spec, spec);
        mNickWidth = tv_nick.getMeasuredWidth();
    }

    @Override
    public void onDestroy() {
        // Stops all three animators, the group listener, the hide message and the pending seek
        // before unbinding, so no callback can reach the views after unbind.
        super.onDestroy();
        cancelOrbitAnimator();
        cancelTopAnimator();
        cancelBottomAnimator();
        getGroupValue().unregisterOnGroupValueUpdateListener(mGroupValueListener);
        removeHideMessage();
        mHideHandler.removeCallbacks(mSeekRunnable);
        mUnbinder.unbind();
    }

    @Override
    public void onProgressUpdate(int position, int duration, int bufferPercent) {
        if (!mTimerUpdateEnabled) {
            return;
        }
        // mSeekBar.getMax() holds the last duration shown, so the format is rebuilt only on the
        // first tick or when the duration changes.
        if (mTimeFormat == null || duration != mSeekBar.getMax()) {
            mTimeFormat = TimeUtil.getFormat(duration);
        }
        mBufferPercent = bufferPercent;
        updateProgressAndTime(position, duration);
    }

    @Override
    public void onSingleTapUp(MotionEvent e) {
        // Taps are off while the completion view is shown, as set through the "complete_show"
        // group value.
        if (!mTapEnabled) {
            return;
        }
        if (mAnimateEnabled) {
            toggleControls();
        } else {
            // In non-animated mode the root view's selected flag tracks the tap-driven state:
            // selected means the next tap pauses, unselected means it starts, and each tap flips
            // the flag.
            boolean selected = mRootView.isSelected();
            Bundle bundle = new Bundle();
            if (selected) {
                bundle.putBoolean(PlayerEventKeys.userPausePlay, true);
                pause(bundle);
            } else {
                bundle.putBoolean(PlayerEventKeys.userStartPlay, true);
                start(bundle);
            }
            mRootView.setSelected(!selected);
        }
    }

    @Override
    public void onDoubleTap(MotionEvent e) {

    }

    @Override
    public void onDown(MotionEvent e) {

    }

    @Override
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

    }

    @Override
    public void onEndGesture() {

    }

    @Override
    public void onAttach() {
        super.onAttach();
        // Must run before anything else here, because the seek bar and the other view fields are
        // null until ButterKnife binds them.
        mUnbinder = ButterKnife.bind(this, getView());
        mSeekBar.setOnSeekBarChangeListener(mSeekBarListener);
        getGroupValue().registerOnGroupValueUpdateListener(mGroupValueListener);
        mBottomSeekBar.setProgressDrawable(DrawableFactory.createSeekBarProgressDrawable(getContext()));
    }

    @Override
    public Bundle onRequestEvent(int eventCode, Bundle bundle) {
        // For request -201 the bundle's int_arg1 and int_arg2 are shown as position and duration;
        // this cover never returns a bundle.
        if (eventCode == -201) {
            if (bundle != null) {
                int time = bundle.getInt("int_arg1");
                int duration = bundle.getInt("int_arg2");
                updateProgressAndTime(time, duration);
            }
        }
        return null;
    }

    @Override
    public View createView(Context context) {
        return View.inflate(context, R.layout.layout_controller_cover_for_course, null);
    }

    /**
     * cancel runs while the listeners are still attached, so a running fade's end callback still
     * fires and a cancelled fade-out still sets GONE; the listeners are removed afterwards so a
     * reused animator does not keep stale callbacks.
     */
    public final void cancelBottomAnimator() {
        if (mBottomFadeAnimator != null) {
            mBottomFadeAnimator.cancel();
            mBottomFadeAnimator.removeAllListeners();
            mBottomFadeAnimator.removeAllUpdateListeners();
        }
    }

    public final void cancelOrbitAnimator() {
        if (mOrbitAnimator != null) {
            mOrbitAnimator.cancel();
            mOrbitAnimator.removeAllListeners();
            mOrbitAnimator.removeAllUpdateListeners();
        }
    }

    public final void cancelTopAnimator() {
        if (mTopFadeAnimator != null) {
            mTopFadeAnimator.cancel();
            mTopFadeAnimator.removeAllListeners();
            mTopFadeAnimator.removeAllUpdateListeners();
        }
    }

    /**
     * toggleControls reads the bottom bar's visibility as the on/off state of the whole control
     * set.
     */
    public final boolean isBottomContainerVisible() {
        return mBottomContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Routes through onPlayerEvent with the same status codes the player uses, so both play icons
     * update in one place.
     */
    public void sendPlayStateChange(boolean isPlaying) {
        Bundle bundle = new Bundle();
        bundle.putInt("int_data", isPlaying ? 3 : 4);
        onPlayerEvent(-99031, bundle);
    }

    public void cancelAnimations() {
        cancelOrbitAnimator();
        cancelBottomAnimator();
        cancelTopAnimator();
    }

    public final void removeHideMessage() {
        mHideHandler.removeMessages(mHideMessageWhat);
    }

    /**
     * The inset is a random value below half the smaller side, clamped up to the nickname width
     * and then down to half-side minus width. Example: 1080 by 600 gives a half-side of 300; with
     * a width of 120 the inset ends between 120 and 180.
     */
    public final void randomizeNickMargin() {
        int spacial = Math.min(mViewWidth, mViewHeight) / 2;

        mNickMarginX = (int) (Math.random() * spacial);
        LogUtils.d("xin", "nickViewMargin  pre = " + mNickMarginX);
        if (mNickMarginX < mNickWidth) {
            mNickMarginX = mNickWidth;
        }
        if (mNickMarginX > spacial - mNickWidth) {
            mNickMarginX = spacial - mNickWidth;
        }

        LogUtils.d("xin", "nickViewMargin= " + mNickMarginX);

        startOrbitAnimation();
    }

    /**
     * Runs on the main looper so hide messages and the seek runnable touch views on the UI thread;
     * the auto-hide also hides the center buttons.
     */
    public Handler mHideHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == mHideMessageWhat) {
                LogUtils.d(getTagName().toString(), "msg_delay_hidden...");
                setControlsVisible(false);
                center_controller.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Removing first keeps at most one hide pending, so each call restarts the 5-second countdown.
     */
    public final void postHideDelayed() {
        removeHideMessage();
        mHideHandler.sendEmptyMessageDelayed(mHideMessageWhat, 5000);
    }

    /**
     * When animated, the container is made VISIBLE as a 300 ms fade-in starts and GONE when a
     * fade-out ends. When not animated, only the thin bottom seek bar is updated and the
     * container's own visibility is left alone.
     */
    public final void fadeBottomContainer(final boolean show) {
        if (mAnimateEnabled) {
            mBottomContainer.clearAnimation();
            cancelBottomAnimator();
            mBottomFadeAnimator = ObjectAnimator.ofFloat(mBottomContainer, "alpha", show ? 0f : 1f, show ? 1f : 0f).setDuration(300);
            mBottomFadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!show) {
                        mBottomContainer.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (show) {
                        mBottomContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
            mBottomFadeAnimator.start();
        } else {
            setBottomSeekBarVisible(show);
        }
    }

    /**
     * Reads the position when it runs, not when it was posted, so the last requested position
     * wins.
     */
    public Runnable mSeekRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPendingSeekPosition < 0) {
                return;
            }
            Bundle bundle = BundlePool.obtain();
            bundle.putInt("int_data", mPendingSeekPosition);
            seekTo(bundle);
        }
    };

    /**
     * Debounces seeks: each call replaces the pending runnable, so drags less than 300 ms apart
     * yield a single seek to the final position.
     */
    public final void requestSeek(int progress) {
        mResumeAfterSeek = false;
        mPendingSeekPosition = progress;
        mHideHandler.removeCallbacks(mSeekRunnable);
        mHideHandler.postDelayed(mSeekRunnable, 300);
    }

    public final void setBottomSeekBarVisible(boolean visible) {
        // Plain & gives the same result as && here; the bar shows only when asked, the buffer is
        // full and animation is off.
        visible = visible & mBufferFull & !mAnimateEnabled;
        mBottomSeekBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void updateBottomSeekBar(int position, int duration) {
        if (mBufferFull && !mAnimateEnabled) {
            mBottomSeekBar.setMax(duration);
            mBottomSeekBar.setProgress(position);
            // Example: mBufferPercent 25 and duration 8000 give a secondary progress of 2000.
            int percent = (int) (1.0f * mBufferPercent / 100 * duration);
            mBottomSeekBar.setSecondaryProgress(percent);
        }
    }

    public void setReplayViewVisible(boolean isVisible) {
        replayView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setCoverVisible(boolean isVisible) {
        iv_cover.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Unlike the other message states this leaves mButtonAction as it is, so the blank button
     * still sends whatever event the previous state set.
     */
    public void showTryLoadingState() {
        setControlsVisible(false);

        tv_reason.setText("尝试加载中...");
        tv_button.setText("");
        tv_button.setVisibility(View.VISIBLE);
        vip_or_2g_view.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding the panel also hides the cover image; both message states leave mButtonAction set
     * when hidden.
     */
    public void showVipState(boolean isShow) {

        if (isShow) {
            setControlsVisible(false);

            mButtonAction = ACTION_VIP_AGREE;
            tv_reason.setText("成为云绘会员免费看");
            tv_button.setText("开通会员");
            tv_button.setVisibility(View.VISIBLE);
            vip_or_2g_view.setVisibility(View.VISIBLE);
        } else {
            vip_or_2g_view.setVisibility(View.GONE);
            setCoverVisible(false);

        }
    }

    /**
     * The number is inserted into the message as given, with no formatting.
     */
    public void showDataWarningState(boolean isShow, String number) {

        if (isShow) {
            setControlsVisible(false);

            mButtonAction = ACTION_NO_WIFI_DO_PLAY;
            tv_reason.setText("非wi-fi播放，预计消耗" + number + "流量");
            tv_button.setText("继续观看");
            tv_button.setVisibility(View.VISIBLE);
            vip_or_2g_view.setVisibility(View.VISIBLE);
        } else {
            vip_or_2g_view.setVisibility(View.GONE);
            setCoverVisible(false);
        }
    }

    public void showNoNetworkState() {
        setControlsVisible(false);

        mButtonAction = ACTION_NETWORK_ERROR;
        tv_reason.setText("无网络");
        tv_button.setText("重试");
        tv_button.setVisibility(View.VISIBLE);
        vip_or_2g_view.setVisibility(View.VISIBLE);

    }

    @OnClick({R.id.cover_player_controller_image_view_back_icon, R.id.cover_player_controller_image_view_switch_screen, R.id.cover_player_controller_image_view_play_state, R.id.cover_player_controller_image_view_share_icon, R.id.iv_fast_pre, R.id.iv_fast_next, R.id.iv_list, R.id.iv_replay, R.id.replayView, R.id.tv_button, R.id.tv_play, R.id.tv_expland_pad, R.id.back_lite, R.id.back_for_pad, R.id.back_lite_for_network})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.cover_player_controller_image_view_back_icon:
            case R.id.back_lite_for_network:
                sendEvent(-100, null);
                break;
            case R.id.cover_player_controller_image_view_switch_screen:
                sendEvent(-104, null);
                break;
            case R.id.cover_player_controller_image_view_play_state:
            case R.id.iv_replay:
                boolean selected = mStateIcon.isSelected();
                Bundle bundle = new Bundle();

                // A seek bar at its end replays from the start; this also holds when max and
                // progress are both 0, before any duration is known.
                if (mSeekBar.getProgress() == mSeekBar.getMax()) {
                    replay(null);
                    mResumeAfterSeek = false;
                } else if (selected) {
                    if (mResumeAfterSeek) {
                        bundle.putInt("int_data", mSeekBar.getProgress());
                        bundle.putBoolean("bool_data", false);
                        replay(bundle);
                        mResumeAfterSeek = false;
                    } else {
                        bundle.putBoolean(PlayerEventKeys.userStartPlay, true);
                        start(bundle);
                    }
                } else {
                    bundle.putBoolean(PlayerEventKeys.userPausePlay, true);
                    // Clears the auto-hide so the controls stay on screen while paused.
                    removeHideMessage();

                    pause(bundle);
                }

                // Both play icons flip on every branch, including a full replay.
                mStateIcon.setSelected(!selected);
                iv_replay.setSelected(!selected);

                break;
            case R.id.cover_player_controller_image_view_share_icon:
                sendEvent(-105, null);
                break;
            case R.id.iv_fast_pre:
                sendEvent(-120, null);
                break;
            case R.id.iv_fast_next:
                sendEvent(-121, null);
                break;
            case R.id.iv_list:
                sendEvent(-122, null);
                break;
            case R.id.tv_play:
            case R.id.tv_expland_pad:
                // Passes the current pinned-top-bar flag so the receiver knows which state the
                // toggle starts from.
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("forceShowTopBar", mForceShowTopBar);
                sendEvent(-123, bundle1);
                break;
            case R.id.back_lite:
            case R.id.back_for_pad:
                sendEvent(-102, null);

                break;

            case R.id.tv_button:

                if (mButtonAction == ACTION_VIP_AGREE) {
                    sendEvent(-124, null);
                } else if (mButtonAction == ACTION_NO_WIFI_DO_PLAY) {

                    sendEvent(-125, null);
                } else if (mButtonAction == ACTION_NETWORK_ERROR) {

                    sendEvent(-127, null);
                }

                break;
            case R.id.replayView:
                sendEvent(-126, null);
                break;

        }
    }

    public void setSimpleLayout(boolean simpleLayout) {
        mSimpleLayout = simpleLayout;
        refreshControlVisibility();
    }

    /**
     * The simple layout shows the lite back, previous, next, list and play buttons; the full
     * layout shows the play icon, time labels and divider instead. The share icon is hidden in
     * both.
     */
    public final void refreshControlVisibility() {
        back_lite.setVisibility(mSimpleLayout ? View.VISIBLE : View.GONE);
        iv_fast_pre.setVisibility(mSimpleLayout ? View.VISIBLE : View.GONE);
        iv_fast_next.setVisibility(mSimpleLayout ? View.VISIBLE : View.GONE);
        iv_list.setVisibility(mSimpleLayout ? View.VISIBLE : View.GONE);
        tv_play.setVisibility(mSimpleLayout ? View.VISIBLE : View.GONE);

        // The back icon needs both the full layout and mBackIconEnabled.
        mBackIcon.setVisibility(mSimpleLayout ? View.GONE : (mBackIconEnabled ? View.VISIBLE : View.GONE));

        mStateIcon.setVisibility(mSimpleLayout ? View.GONE : View.VISIBLE);
        mCurrTime.setVisibility(mSimpleLayout ? View.GONE : View.VISIBLE);
        mTotalTime.setVisibility(mSimpleLayout ? View.GONE : View.VISIBLE);
        line.setVisibility(mSimpleLayout ? View.GONE : View.VISIBLE);
        mShareIcon.setVisibility(View.GONE);
    }

    /**
     * Showing arms a fresh 5-second auto-hide and hiding cancels it; the center buttons follow the
     * same flag without checking mCenterControllerEnabled.
     */
    public final void setControlsVisible(boolean show) {
        if (show) {

            postHideDelayed();
        } else {
            removeHideMessage();
        }
        fadeTopContainer(show);
        fadeBottomContainer(show);

        center_controller.setVisibility(show ? View.VISIBLE : View.GONE);

    }

    // 让昵称水印沿视图内的椭圆路径循环移动
    public final void startOrbitAnimation() {
        // The orbit is the ellipse inside the view inset by the margin on every side. Example:
        // 1080 by 600 with a margin of 150 gives the rect (150, 150, 930, 450), and a full
        // 360-degree arc traces its whole outline.
        int[] startPos = {mNickMarginX, mNickMarginX};
        int[] endPos = {mViewWidth - startPos[0], mViewHeight - startPos[1]};

        Path path = new Path();
        RectF rectF = new RectF(startPos[0], startPos[1],
                endPos[0], endPos[1]);
        path.addArc(rectF, 0, 360);
        LogUtils.d("xin", rectF.toString());
        mOrbitPathMeasure = new PathMeasure(path, true);


        // The animator is built only once; later calls cancel it and attach fresh listeners, and
        // its duration, infinite repeat and value range stay from the first build.
        cancelOrbitAnimator();

        if (mOrbitAnimator == null) {
            mOrbitAnimator = ValueAnimator.ofFloat(0, mOrbitPathMeasure.getLength());
            // One lap takes 240000 ms (four minutes) at constant speed, so the label drifts
            // slowly.
            mOrbitAnimator.setDuration(240000);
            mOrbitAnimator.setInterpolator(new LinearInterpolator());
            mOrbitAnimator.setRepeatCount(ValueAnimator.INFINITE);

        }

        mOrbitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // getPosTan turns the distance along the path into a point, which becomes the
                // label's top-left corner.
                mOrbitPathMeasure.getPosTan(value, mOrbitPosition, null);
                if (tv_nick != null) {
                    tv_nick.setX(mOrbitPosition[0]);
                    tv_nick.setY(mOrbitPosition[1]);
                }
            }
        });

        mOrbitAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Skips start when already running, so a repeated call does not restart the lap.
        if (!mOrbitAnimator.isRunning()) {
            mOrbitAnimator.start();

        }


    }

    public final void fadeTopContainer(final boolean show) {
        // A pinned top bar is forced visible at once and no fade runs; in non-animated mode the
        // top container is left as it is.
        if (mForceShowTopBar) {
            mTopContainer.setVisibility(View.VISIBLE);
            return;
        }
        if (mAnimateEnabled) {

            // Example: show true with mControllerTopEnabled false gives false, so a show request
            // fades the top bar out instead.
            final boolean show2 = show & mControllerTopEnabled;

            mTopContainer.clearAnimation();

            cancelTopAnimator();

            mTopFadeAnimator = ObjectAnimator.ofFloat(mTopContainer, "alpha", show2 ? 0f : 1f, show2 ? 1f : 0f).setDuration(300);
            mTopFadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!show2) {
                        mTopContainer.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (show2) {
                        mTopContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
            mTopFadeAnimator.start();
        }
    }

    /**
     * Dragging updates both bars and time labels live; the actual seek is requested only when the
     * touch is released.
     */
    public SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                updateProgressAndTime(progress, seekBar.getMax());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            requestSeek(seekBar.getProgress());
        }
    };

    /**
     * Only the keys listed in getKeys reach onValueUpdate.
     */
    public IReceiverGroup.OnGroupValueUpdateListener mGroupValueListener = new IReceiverGroup.OnGroupValueUpdateListener() {
        @Override
        public String[] getKeys() {
            return new String[]{"complete_show",
                    "timer_update_enable",
                    "data_source",
                    "isLandscape",
                    "controller_top_enable"};
        }

        @Override
        public void onValueUpdate(String key, Object value) {
            // While the completion view shows, auto-hide is cancelled, the top bar is faded in,
            // the bottom bar is faded out and taps are blocked; clearing it schedules a hide and
            // unblocks taps.
            if (key.equals("complete_show")) {
                boolean completeShow = (boolean) value;
                if (completeShow) {
                    cancelHideDelayOf(ControllerCoverForCourse.this);
                    fadeTopContainerOf(ControllerCoverForCourse.this, true);
                    setBottomFadeState(ControllerCoverForCourse.this, false);

                    center_controller.setVisibility(View.GONE);
                } else {
                    scheduleHideOf(ControllerCoverForCourse.this);
                    center_controller.setVisibility(View.GONE);
                }
                setTapEnabledOf(ControllerCoverForCourse.this, !completeShow);
            } else if (key.equals("controller_top_enable")) {
                setControllerTopEnabledOf(ControllerCoverForCourse.this, (Boolean) value);
                if (!isControllerTopEnabled(ControllerCoverForCourse.this)) {
                    fadeTopContainerOf(ControllerCoverForCourse.this, false);
                }
            } else if (key.equals("isLandscape")) {
                setFullScreenIconOf(ControllerCoverForCourse.this, (Boolean) value);
            } else if (key.equals("timer_update_enable")) {
                setTimerUpdateEnabledOf(ControllerCoverForCourse.this, (Boolean) value);
            } else if (key.equals("data_source")) {
                DataSource dataSource = (DataSource) value;
                setTitleFromSourceOf(ControllerCoverForCourse.this, dataSource);
            }
        }
    };

    public final void toggleControls() {
        // The center buttons appear on show only when mCenterControllerEnabled is set, but are
        // always hidden on hide.
        if (isBottomContainerVisible()) {
            setControlsVisible(false);
            center_controller.setVisibility(View.GONE);
        } else {
            setControlsVisible(true);
            if(mCenterControllerEnabled){
                center_controller.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The seek bar is updated first so its max matches the duration that onProgressUpdate compares
     * against on the next tick.
     */
    public final void updateProgressAndTime(int position, int duration) {
        updateSeekBar(position, duration);
        updateBottomSeekBar(position, duration);
        updateCurrentTime(position);
        updateTotalTime(duration);
    }

    /**
     * Unlike toggleControls, this shows the center buttons even when mCenterControllerEnabled is
     * false.
     */
    public void setCenterControllerVisible(boolean b) {
        setControlsVisible(b);
        center_controller.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    public void loadCoverImage(String coverUrl) {

        // A null or empty URL leaves the current cover image unchanged; a load error is only
        // printed.
        if (!TextUtils.isEmpty(coverUrl)) {

            try {
                GlideUtil.getContextManager(getContext()).load(coverUrl).into(iv_cover);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
        }


    }

    public final void updateCurrentTime(int position) {
        mCurrTime.setText(TimeUtil.getTime(mTimeFormat, position));
    }

    /**
     * The flag pins the top bar and shows the pad top view; the bars and center buttons are hidden
     * either way.
     */
    public void setPlayingState(boolean isPlaying) {

        mForceShowTopBar = isPlaying;
        tv_play.setText(isPlaying ? "播放" : "收起");

        center_controller.setVisibility(View.GONE);
        setControlsVisible(false);

        pad_top_view.setVisibility(isPlaying ? View.VISIBLE : View.GONE);


    }

    public boolean mTapEnabled = true;

    public final void setTapEnabled(boolean enable) {
        mTapEnabled = enable;
    }

    /**
     * These static helpers forward to the given cover; the group value listener calls the cover
     * through them.
     */
    public static void setBottomFadeState(ControllerCoverForCourse cover, boolean show) {
        cover.fadeBottomContainer(show);
    }

    public final void setSecondaryProgress(int bufferPercent) {
        mSeekBar.setSecondaryProgress(bufferPercent);
    }

    public static void cancelHideDelayOf(ControllerCoverForCourse cover) {
        cover.removeHideMessage();
    }

    public final void setSwitchScreenVisible(boolean visible) {
        mSwitchScreen.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setNickFloatEnabled(boolean isEnabled, int viewWidth, int viewHeight) {
        mViewWidth = viewWidth;
        mViewHeight = viewHeight;
        if (isEnabled) {
            tv_nick.setVisibility(View.VISIBLE);
            randomizeNickMargin();
        } else {
            tv_nick.setVisibility(View.GONE);
            cancelOrbitAnimator();

        }

    }

    public boolean mBackIconEnabled = true;

    public void setBackIconEnabled(boolean enabled) {
        mBackIconEnabled = enabled;
        refreshControlVisibility();
    }

    public static void fadeTopContainerOf(ControllerCoverForCourse cover, boolean show) {
        cover.fadeTopContainer(show);
    }

    /**
     * Returns the value just stored, not the previous one.
     */
    public static boolean setControllerTopEnabledOf(ControllerCoverForCourse cover, boolean topEnabled) {
        return cover.mControllerTopEnabled = topEnabled;
    }

    public static boolean setTimerUpdateEnabledOf(ControllerCoverForCourse cover, boolean timerUpdate) {
        cover.mTimerUpdateEnabled = timerUpdate;
        return timerUpdate;
    }

    public static void setTapEnabledOf(ControllerCoverForCourse cover, boolean b) {
        cover.setTapEnabled(b);
    }

    public static void scheduleHideOf(ControllerCoverForCourse cover) {
        cover.postHideDelayed();
    }

    public static boolean isControllerTopEnabled(ControllerCoverForCourse cover) {
        return cover.mControllerTopEnabled;
    }

    public static void setFullScreenIconOf(ControllerCoverForCourse cover, boolean screen) {
        cover.setFullScreenIcon(screen);
    }

    public final void setFullScreenIcon(boolean full) {
        mSwitchScreen.setImageResource(full ? R.mipmap.ic_exit_full_screen : R.mipmap.ic_full_screen);
    }

    /**
     * The button is hidden, so mButtonAction is not reachable in this state.
     */
    public void setPlayForbiddenState() {
        setControlsVisible(false);

        tv_reason.setText("暂不允许播放");
        tv_button.setVisibility(View.GONE);
        vip_or_2g_view.setVisibility(View.VISIBLE);
    }

    public static void setTitleFromSourceOf(ControllerCoverForCourse cover, DataSource dataSource) {
        cover.setTitleFromSource(dataSource);
    }

    public final void updateTotalTime(int duration) {
        mTotalTime.setText(TimeUtil.getTime(mTimeFormat, duration));
    }

    public void setTitle(String title) {
        mTopTitle.setText(title);
        title_pad.setText(title);
    }

    /**
     * A null source leaves the title unchanged; an empty title clears both title views.
     */
    public final void setTitleFromSource(DataSource dataSource) {
        if (dataSource != null) {
            String title = dataSource.getTitle();
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            } else {
                setTitle("");
            }
        }
    }

    /**
     * max is set before progress so the new position is not clamped to the old max; secondary
     * progress uses the same percentage as the bottom bar.
     */
    public final void updateSeekBar(int position, int duration) {
        mSeekBar.setMax(duration);
        mSeekBar.setProgress(position);
        setSecondaryProgress((int) (1.0f * mBufferPercent / 100 * duration));
    }

}
