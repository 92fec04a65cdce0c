/*
 * Hosts the app settings panel, which PaintSettingController builds inside a ShadowLayout, and
 * routes clicks on its entries to the factory, keyboard, question page, quse setting and about
 * screens. The activity registers on the default EventBus in initView and unregisters in
 * onDestroy. While it is registered, a BooleanHolder event sets FeatureFlags.isMockEnabled and
 * shows or hides the factory entry. On a UI mode change it overlays a snapshot of the screen,
 * fades it out and reapplies the panel theme.
 */
package net.evretro.hsjpro.activities;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lihang.ShadowLayout;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.holder.BooleanHolder;
import net.evretro.hsjpro.holder.UiModeHolder;
import net.evretro.hsjpro.callback2.DualActionListener;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppConfig;
import net.evretro.hsjpro.common.FeatureFlags;
import net.evretro.hsjpro.paint.utils.PaintSettingController;
import net.evretro.hsjpro.utils.ResourceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppSettingActivity extends BaseActivity implements View.OnClickListener {

    private ShadowLayout shadowLayout;
    private PaintSettingController paintSettingController;

    public static void start(Context context) {
        Intent starter = new Intent(context, AppSettingActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_app_setting);
    }

    @Override
    protected void initView() {
        // Registration here is paired with the unregister in onDestroy. The pairing keeps the
        // default bus from holding a finished activity.
        EventBus.getDefault().register(this);
        shadowLayout = findViewById(R.id.layout_app_setting_popwindow);
        // A zero shadow limit with all four sides hidden makes the layout act as a plain container
        // with no shadow drawn.
        shadowLayout.setmShadowLimit(0);
        shadowLayout.setLeftShow(false);
        shadowLayout.setTopShow(false);
        shadowLayout.setRightShow(false);
        shadowLayout.setBottomShow(false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        paintSettingController = new PaintSettingController(mActivity);
        // The controller's entry views report their clicks to this activity's onClick. That is why
        // bindListener has nothing to attach.
        paintSettingController.setBgClickListener(this);
        // The primary action closes this activity. The secondary action is accepted and does
        // nothing.
        paintSettingController.bindView(shadowLayout, new DualActionListener() {
            @Override
            public void onPrimaryAction() {
                finish();
            }

            @Override
            public void onSecondaryAction() {
            }
        });
    }

    @Override
    protected void bindListener() {
    }

    @Override
    public void onClick(View v) {
        // These ids belong to views that the controller binds, not to views looked up in this
        // activity.
        switch (v.getId()) {
            case R.id.bg_factory:
                FactoryActivity.start(mActivity);
                break;
            case R.id.bg_key_setting:
                KeyboardActivity.start(mActivity);
                break;
            case R.id.bg_qusetion:
                WebViewActivity.startWithOptions(mActivity, ResourceUtils.getString(R.string.question),
                        AppConfig.webBase, true);
                break;
            case R.id.bg_quse_setting:
                QuseSettingActivity.start(mActivity);
                break;
            case R.id.bg_about:
                AboutActivity.start(mActivity);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // Overlays a snapshot of the current screen and fades it out to smooth the theme switch
    private void fadeOutScreenshot() {
        final ViewGroup contentView = (ViewGroup) getWindow().getDecorView();
        // The decor view's drawing cache supplies the bitmap for the overlay. The cache is turned
        // off again when the fade ends.
        contentView.buildDrawingCache();
        final Bitmap drawingCache = contentView.getDrawingCache();
        final ImageView screenshot = new ImageView(this);
        // Clickable, so touches during the 300 ms fade land on the overlay and not on the views
        // under it.
        screenshot.setClickable(true);
        screenshot.setImageBitmap(drawingCache);
        // Added last to the decor view at full size, so it covers everything on screen.
        contentView.addView(screenshot, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ObjectAnimator alpha = ObjectAnimator.ofFloat(screenshot, StringDecryptor.decrypt("CR8aGBM="), 1.0f, 0.0f);
        alpha.setDuration(300);
        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The bitmap reference is dropped, the cache is disabled and the overlay is
                // removed. After that nothing from the snapshot stays in the view tree.
                screenshot.setImageBitmap(null);
                contentView.setDrawingCacheEnabled(false);
                contentView.removeView(screenshot);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        alpha.start();
    }

    @Override
    public void onUiModeChange(UiModeHolder uiMode) {
        // The snapshot is taken before super runs. It therefore shows the screen as it looked
        // before super handles the new mode.
        fadeOutScreenshot();
        super.onUiModeChange(uiMode);
        if (paintSettingController != null) {
            // The enum's position is passed as an int. The check skips this step if the mode
            // changes before initData has created the controller.
            paintSettingController.applyTheme(uiMode.mode.ordinal());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setFactory(BooleanHolder booleanHolder) {
        // The flag mirrors the event in both directions, so a false event also hides the factory
        // entry.
        FeatureFlags.isMockEnabled = booleanHolder.enabled;
        if (paintSettingController.getFactoryBgView() != null) {
            // GONE takes the entry out of the layout instead of leaving an empty gap.
            paintSettingController.getFactoryBgView().setVisibility(booleanHolder.enabled ? View.VISIBLE : View.GONE);
        }
    }

}
