/*
 * Wires the views of a course video controller layout into a ControllerCoverForCourse and routes
 * their clicks to its onViewClick method. The constructor looks up each view under the given
 * source by resource id and assigns it to the matching field of target, casting it where the field
 * has a concrete widget type. For each of the 18 clickable views it also keeps its own reference
 * and installs a debouncing listener. unbind undoes this: it nulls every bound field of target and
 * detaches each listener it added, and it may be called only once per binding.
 */
package com.kk.taurus.avplayer.cover;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.views.CustomSeekbarForPreVideo;

/**
 * Binds the views of {@link ControllerCoverForCourse} and forwards their clicks to onViewClick.
 */
public class ControllerCoverForCourse_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value is how unbind detects that the
     * bindings were already cleared.
     */
    public ControllerCoverForCourse target;

    /**
     * These 18 references are the same view objects stored in target's clickable fields, held
     * separately so unbind can still reach them and detach listeners after target's fields have
     * been nulled.
     */
    public View viewIvFastPre;
    public View viewIvFastNext;
    public View viewIvReplay;
    public View viewBackLite;
    public View viewBackIcon;
    public View viewShareIcon;
    public View viewStateIcon;
    public View viewSwitchScreen;
    public View viewIvList;
    public View viewTvPlay;
    public View viewVipOr2g;
    public View viewTvButton;
    public View viewIvCover;
    public View viewReplay;
    public View viewBackLiteForNetwork;
    public View viewPadTop;
    public View viewBackForPad;
    public View viewExpandPad;

    /**
     * Must run on the UI thread after the layout has been inflated. If any id is missing under
     * source, or a view has the wrong class, a ButterKnife lookup throws IllegalStateException
     * part-way through, leaving target with only the fields assigned before that point.
     */
    @UiThread
    public ControllerCoverForCourse_ViewBinding(final ControllerCoverForCourse target, View source) {
        this.target = target;

        // findRequiredView only searches and null-checks; the result is assigned as a plain View
        // with no cast, so the field must accept View.
        target.mRootView = butterknife.internal.Utils.findRequiredView(source, R.id.layout_controller_cover, "field 'mRootView'");
        target.center_controller = butterknife.internal.Utils.findRequiredView(source, R.id.center_controller, "field 'center_controller'");
        // Reused for every clickable view so the same value can go to target's field, to this
        // binding's own field and to the listener setup.
        View view;
        // The description text is only used in the exception message when the id is not found.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.iv_fast_pre, "field 'iv_fast_pre' and method 'onViewClick'");
        target.iv_fast_pre = view;
        viewIvFastPre = view;
        // DebouncingOnClickListener drops a click that arrives before the re-enable step from the
        // previous click has run on the main thread, so a quick double tap calls onViewClick only
        // once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener calls the same method and passes the view that was clicked, so
                // here v is the object just stored in target.iv_fast_pre.
                target.onViewClick(v);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.iv_fast_next, "field 'iv_fast_next' and method 'onViewClick'");
        target.iv_fast_next = view;
        viewIvFastNext = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.iv_replay, "field 'iv_replay' and method 'onViewClick'");
        target.iv_replay = view;
        viewIvReplay = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        // The top and bottom containers are bound without listeners, so taps on them do not reach
        // onViewClick.
        target.mTopContainer = butterknife.internal.Utils.findRequiredView(source, R.id.cover_player_controller_top_container, "field 'mTopContainer'");
        target.mBottomContainer = butterknife.internal.Utils.findRequiredView(source, R.id.cover_player_controller_bottom_container, "field 'mBottomContainer'");
        view = butterknife.internal.Utils.findRequiredView(source, R.id.back_lite, "field 'back_lite' and method 'onViewClick'");
        // The binding keeps the uncast View while target gets a FrameLayout. castView throws
        // IllegalStateException if the layout element is some other class.
        target.back_lite = butterknife.internal.Utils.castView(view, R.id.back_lite, "field 'back_lite'", FrameLayout.class);
        viewBackLite = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.cover_player_controller_image_view_back_icon, "field 'mBackIcon' and method 'onViewClick'");
        target.mBackIcon = butterknife.internal.Utils.castView(view, R.id.cover_player_controller_image_view_back_icon, "field 'mBackIcon'", ImageView.class);
        viewBackIcon = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        // findRequiredViewAsType combines the lookup and the cast in one call and is used for the
        // views that get no click listener.
        target.mTopTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.cover_player_controller_text_view_video_title, "field 'mTopTitle'", TextView.class);
        view = butterknife.internal.Utils.findRequiredView(source, R.id.cover_player_controller_image_view_share_icon, "field 'mShareIcon' and method 'onViewClick'");
        target.mShareIcon = butterknife.internal.Utils.castView(view, R.id.cover_player_controller_image_view_share_icon, "field 'mShareIcon'", ImageView.class);
        viewShareIcon = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.cover_player_controller_image_view_play_state, "field 'mStateIcon' and method 'onViewClick'");
        target.mStateIcon = butterknife.internal.Utils.castView(view, R.id.cover_player_controller_image_view_play_state, "field 'mStateIcon'", ImageView.class);
        viewStateIcon = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        // Both time labels must be TextView or a subclass for the cast to succeed.
        target.mCurrTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.cover_player_controller_text_view_curr_time, "field 'mCurrTime'", TextView.class);
        target.mTotalTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.cover_player_controller_text_view_total_time, "field 'mTotalTime'", TextView.class);
        target.line = butterknife.internal.Utils.findRequiredView(source, R.id.line, "field 'line'");
        view = butterknife.internal.Utils.findRequiredView(source, R.id.cover_player_controller_image_view_switch_screen, "field 'mSwitchScreen' and method 'onViewClick'");
        target.mSwitchScreen = butterknife.internal.Utils.castView(view, R.id.cover_player_controller_image_view_switch_screen, "field 'mSwitchScreen'", ImageView.class);
        viewSwitchScreen = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        // The layout element must be a CustomSeekbarForPreVideo or a subclass of it. A plain
        // SeekBar at this id would fail the cast, while the id on the next line accepts any
        // SeekBar.
        target.mSeekBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.cover_player_controller_seek_bar, "field 'mSeekBar'", CustomSeekbarForPreVideo.class);
        target.mBottomSeekBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.cover_bottom_seek_bar, "field 'mBottomSeekBar'", SeekBar.class);
        view = butterknife.internal.Utils.findRequiredView(source, R.id.iv_list, "field 'iv_list' and method 'onViewClick'");
        target.iv_list = view;
        viewIvList = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_play, "field 'tv_play' and method 'onViewClick'");
        target.tv_play = butterknife.internal.Utils.castView(view, R.id.tv_play, "field 'tv_play'", TextView.class);
        viewTvPlay = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        // Bound as a plain View, so the element at this id can be any View class.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.vip_or_2g_view, "field 'vip_or_2g_view' and method 'onViewClick'");
        target.vip_or_2g_view = view;
        viewVipOr2g = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        // button_view gets no listener, unlike tv_button below, so only tv_button itself forwards
        // clicks.
        target.button_view = butterknife.internal.Utils.findRequiredView(source, R.id.button_view, "field 'button_view'");
        target.tv_reason = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tv_reason'", TextView.class);
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_button, "field 'tv_button' and method 'onViewClick'");
        target.tv_button = butterknife.internal.Utils.castView(view, R.id.tv_button, "field 'tv_button'", TextView.class);
        viewTvButton = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        // The cover image is clickable like the controls, so taps on it also go through
        // onViewClick.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.iv_cover, "field 'iv_cover' and method 'onViewClick'");
        target.iv_cover = butterknife.internal.Utils.castView(view, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
        viewIvCover = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        // tv_nick is display-only, with no listener and so no entry among this binding's own view
        // fields.
        target.tv_nick = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tv_nick'", TextView.class);
        view = butterknife.internal.Utils.findRequiredView(source, R.id.replayView, "field 'replayView' and method 'onViewClick'");
        // replayView is cast to LinearLayout, while iv_replay above stays a plain View; both send
        // their clicks to the same onViewClick.
        target.replayView = butterknife.internal.Utils.castView(view, R.id.replayView, "field 'replayView'", LinearLayout.class);
        viewReplay = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        // back_lite_for_network is a separate view from back_lite above, with its own listener and
        // its own reference in viewBackLiteForNetwork.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.back_lite_for_network, "field 'back_lite_for_network' and method 'onViewClick'");
        target.back_lite_for_network = view;
        viewBackLiteForNetwork = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.pad_top_view, "field 'pad_top_view' and method 'onViewClick'");
        target.pad_top_view = view;
        viewPadTop = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.back_for_pad, "field 'back_for_pad' and method 'onViewClick'");
        target.back_for_pad = view;
        viewBackForPad = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        // title_pad is display-only and is bound before tv_expland_pad, the last clickable view.
        target.title_pad = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.title_pad, "field 'title_pad'", TextView.class);
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_expland_pad, "field 'tv_expland_pad' and method 'onViewClick'");
        target.tv_expland_pad = butterknife.internal.Utils.castView(view, R.id.tv_expland_pad, "field 'tv_expland_pad'", TextView.class);
        viewExpandPad = view;
        // The last listener added; unbind removes the listeners in this same order.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ControllerCoverForCourse target = this.target;
        // A second call finds target already null and throws, so callers must unbind each binding
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is cleared before the views are released, so a call that re-enters unbind
        // during the clearing fails the check above instead of clearing twice.
        this.target = null;

        // These 32 assignments null every field the constructor set on target, including the
        // non-clickable views, so target no longer holds the view hierarchy.
        target.mRootView = null;
        target.center_controller = null;
        target.iv_fast_pre = null;
        target.iv_fast_next = null;
        target.iv_replay = null;
        target.mTopContainer = null;
        target.mBottomContainer = null;
        target.back_lite = null;
        target.mBackIcon = null;
        target.mTopTitle = null;
        target.mShareIcon = null;
        target.mStateIcon = null;
        target.mCurrTime = null;
        target.mTotalTime = null;
        target.line = null;
        target.mSwitchScreen = null;
        target.mSeekBar = null;
        target.mBottomSeekBar = null;
        target.iv_list = null;
        target.tv_play = null;
        target.vip_or_2g_view = null;
        target.button_view = null;
        target.tv_reason = null;
        target.tv_button = null;
        target.iv_cover = null;
        target.tv_nick = null;
        target.replayView = null;
        target.back_lite_for_network = null;
        target.pad_top_view = null;
        target.back_for_pad = null;
        target.title_pad = null;
        target.tv_expland_pad = null;

        // The listeners are anonymous classes that capture the final target parameter rather than
        // this.target. Without setOnClickListener(null), a click after unbind would still call
        // onViewClick on a target whose view fields are now null.
        viewIvFastPre.setOnClickListener(null);
        // Nulling the binding's own reference lets the view be released even while the binding
        // object itself stays reachable.
        viewIvFastPre = null;
        viewIvFastNext.setOnClickListener(null);
        viewIvFastNext = null;
        viewIvReplay.setOnClickListener(null);
        viewIvReplay = null;
        viewBackLite.setOnClickListener(null);
        viewBackLite = null;
        viewBackIcon.setOnClickListener(null);
        viewBackIcon = null;
        viewShareIcon.setOnClickListener(null);
        viewShareIcon = null;
        viewStateIcon.setOnClickListener(null);
        viewStateIcon = null;
        viewSwitchScreen.setOnClickListener(null);
        viewSwitchScreen = null;
        viewIvList.setOnClickListener(null);
        viewIvList = null;
        viewTvPlay.setOnClickListener(null);
        viewTvPlay = null;
        viewVipOr2g.setOnClickListener(null);
        viewVipOr2g = null;
        viewTvButton.setOnClickListener(null);
        viewTvButton = null;
        viewIvCover.setOnClickListener(null);
        viewIvCover = null;
        viewReplay.setOnClickListener(null);
        viewReplay = null;
        viewBackLiteForNetwork.setOnClickListener(null);
        viewBackLiteForNetwork = null;
        viewPadTop.setOnClickListener(null);
        viewPadTop = null;
        viewBackForPad.setOnClickListener(null);
        viewBackForPad = null;
        // The views are reached through the binding's own fields here because
        // target.tv_expland_pad and the others were already nulled above.
        viewExpandPad.setOnClickListener(null);
        viewExpandPad = null;
    }
}
