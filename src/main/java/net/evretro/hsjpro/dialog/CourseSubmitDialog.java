/*
 * Shows a full-screen dialog whose panel slides up with two options, a single submission and a
 * local draft, plus an optional switch. onCreateView builds the animations, finds and styles the
 * views, binds clicks, and then starts the enter animation. This order matters, because each step
 * uses fields set by the one before it. A tap outside the panel or on the exit icon plays the
 * slide-down animation, and the dialog is dismissed only when that animation ends. Choosing an
 * option reports the switch state to SubmitListener and dismisses at once, without the exit
 * animation.
 */
package net.evretro.hsjpro.dialog;

import net.evretro.hsjpro.utils.DensityUtils;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.fragments.BaseDialogFragment;

import codec.StringDecoder;

import session.UserSession;

import config.AppConfig;

import theme.ThemeAttrResolver;
import theme.DrawableFactory;

public class CourseSubmitDialog extends BaseDialogFragment implements View.OnClickListener {
    public View rootView;
    public View bgView;
    public View bgSingleView;
    public View strokeView;
    public View bgLocalDraftView;
    public View strokeView2;
    public View bgSwitch;
    public View exitView;
    public SwitchCompat switchView;

    /**
     * Starts true but is overwritten in showWithAnimation whenever arguments exist. If the bundle
     * lacks the key, Bundle.getBoolean returns false, which hides the switch.
     */
    public boolean switchAllowed = true;

    /**
     * May stay null, in which case a choice only dismisses the dialog.
     */
    public SubmitListener listener;

    public TranslateAnimation enterAnimation;
    public TranslateAnimation exitAnimation;

    /**
     * Window size comes from the screen dimensions held in UserSession, so the dialog covers the
     * whole screen.
     */
    @Override
    public int getDialogHeight() {
        return UserSession.screenHeight;
    }

    @Override
    public int getDialogWidth() {
        return UserSession.screenWidth;
    }

    public final void initAnimations() {
        // Moves the panel from one full panel height below its place (Y = 1f, relative to itself)
        // up to its place over 200 ms. exitAnimation runs the same path in reverse.
        enterAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f
                , TranslateAnimation.RELATIVE_TO_SELF, 0f
                , TranslateAnimation.RELATIVE_TO_SELF, 1f
                , TranslateAnimation.RELATIVE_TO_SELF, 0f);
        enterAnimation.setDuration(200);

        exitAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f
                , TranslateAnimation.RELATIVE_TO_SELF, 0f
                , TranslateAnimation.RELATIVE_TO_SELF, 0f
                , TranslateAnimation.RELATIVE_TO_SELF, 1f);
        exitAnimation.setDuration(200);
        // The panel is hidden as the exit animation ends, so it does not jump back into view
        // before dismiss takes effect.
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bgView.setVisibility(View.GONE);
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public final void initViews(View view) {
        rootView = view.findViewById(R.id.rootView);
        bgView = view.findViewById(R.id.bg_view);
        bgSingleView = view.findViewById(R.id.bg_single_view);

        strokeView = view.findViewById(R.id.stroke_view);
        // Both option cards get the same rounded border: an 8 dp radius with a 0.67 dp stroke in
        // the theme's grey line colour.
        Drawable singleDrawable = DrawableFactory.createStrokeRoundRect(DensityUtils.dp2px(8F), 0,
                DensityUtils.dp2px(0.67f), ThemeAttrResolver.resolveAttribute(getContext(), R.attr.all_line_gray).data);
        strokeView.setBackground(singleDrawable);


        bgLocalDraftView = view.findViewById(R.id.bg_local_draft_view);
        strokeView2 = view.findViewById(R.id.stroke_view2);
        Drawable draftDrawable = DrawableFactory.createStrokeRoundRect(DensityUtils.dp2px(8F), 0,
                DensityUtils.dp2px(0.67f), ThemeAttrResolver.resolveAttribute(getContext(), R.attr.all_line_gray).data);
        strokeView2.setBackground(draftDrawable);

        bgSwitch = view.findViewById(R.id.bg_switch);
        switchView = view.findViewById(R.id.switchView);
        exitView = view.findViewById(R.id.exit);

        // On tablets the exit icon grows to 40 dp square and sits 30 dp from the bottom. The
        // params object is edited in place before the view's first layout, so that layout uses the
        // new values.
        if (AppConfig.isTablet()) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) exitView.getLayoutParams();
            params.bottomMargin = DensityUtils.dp2px(30);
            params.width = DensityUtils.dp2px(40);
            params.height = DensityUtils.dp2px(40);
        }
    }

    public final void bindClickListeners() {
        // 点击事件，点击区域外和退出图标点击都退出
        rootView.setOnClickListener(this);
        bgSingleView.setOnClickListener(this);
        bgLocalDraftView.setOnClickListener(this);
        exitView.setOnClickListener(this);
    }

    /**
     * Reads the switch permission, then slides the panel in. clearAnimation comes first so that
     * any animation still attached to the panel is replaced rather than left running.
     */
    public final void showWithAnimation() {
        if (getArguments() != null) {
            switchAllowed = getArguments().getBoolean(StringDecoder.decode("GxsFByEYCAQTAA=="));
        }

        bgView.setVisibility(View.VISIBLE);
        bgView.clearAnimation();
        bgView.startAnimation(enterAnimation);

        // Whether the switch row shows is set from the flag, which also gates the value reported
        // in onClick.
        bgSwitch.setVisibility(switchAllowed ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.rootView:
            case R.id.exit:
                // Dismissal is deferred to the exit animation's end listener, about 200 ms later.
                // Tapping again during that time restarts the animation.
                bgView.clearAnimation();
                bgView.startAnimation(exitAnimation);
                break;
            case R.id.bg_single_view:
                if (listener != null) {
                    // The value is true only when the switch is on and switching is allowed. A
                    // checked switch that is hidden therefore still reports false.
                    boolean checked = switchView.isChecked() && switchAllowed;
                    listener.onSingleSelected(checked);
                }
                dismiss();
                break;
            case R.id.bg_local_draft_view:
                if (listener != null) {
                    boolean checked = switchView.isChecked() && switchAllowed;
                    listener.onDraftSelected(checked);
                }
                dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_course_submit_dailog, container, false);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The animations must exist before showWithAnimation starts one, and the views must be
        // found before listeners are bound to them.
        initAnimations();
        initViews(view);
        bindClickListeners();
        showWithAnimation();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(getDialogWidth(), getDialogHeight());
            }
        }
    }

    /**
     * Reapplies the session screen size after the base class's layout update, keeping the window
     * full screen.
     */
    @Override
    public void updateLayout() {
        super.updateLayout();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(getDialogWidth(), getDialogHeight());
            }
        }
    }

    public void setListener(SubmitListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the chosen option and the switch state, already combined with switchAllowed.
     */
    public interface SubmitListener {
        void onSingleSelected(boolean enableAutoBg);

        void onDraftSelected(boolean enableAutoBg);
    }
}
