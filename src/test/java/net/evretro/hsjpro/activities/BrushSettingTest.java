package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.paint.views.BrushSeekbarView;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.views.CompatibalTextInputLayut;
import net.evretro.paintlib.model.BrushModel;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The brush settings screen the painting screen opens (BrushSettingActivity.launch): it edits the brush in use. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BrushSettingTest {

    private static BrushSettingActivity open(BrushModel.Brush.Builder brush) {
        AppState.brushBuilders.put(0, brush);
        Activity paintScreen = Robolectric.buildActivity(Activity.class).setup().get();
        BrushSettingActivity.launch(paintScreen, 240, 65);
        Intent intent = shadowOf(paintScreen).getNextStartedActivity();
        BrushSettingActivity activity = Robolectric.buildActivity(BrushSettingActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theSizeSetIsTheWidthOfTheBrushInUse() {
        BrushModel.Brush.Builder brush = BrushModel.Brush.newBuilder().setMinWidth(1).setMaxWidth(100).setWidth(10);
        BrushSettingActivity activity = open(brush);
        BrushSeekbarView width = activity.findViewById(R.id.width_max);
        width.setProgressFromBrushValue(40);

        assertEquals(40f, brush.getWidth(), 0f);
    }

    @Test
    public void anOpacityStepShowsItsDecimals() {
        BrushModel.Brush.Builder brush = BrushModel.Brush.newBuilder().setMinWidth(1).setMaxWidth(100).setWidth(10).setAlpha(0.5f);
        BrushSettingActivity activity = open(brush);
        BrushSeekbarView opacity = activity.findViewById(R.id.opacity_max);
        Finger.tap(opacity.findViewById(R.id.setting_add));

        assertEquals(0.51f, brush.getAlpha(), 0.001f);
        assertNotNull(Finger.withText(opacity, "0.51"));
    }

    @Test
    public void renamingABrushWithALongNameKeepsItsFirstFiveCharacters() {
        BrushModel.Brush.Builder brush = BrushModel.Brush.newBuilder().setMinWidth(1).setMaxWidth(100).setWidth(10).setName("Watercolour");
        BrushSettingActivity activity = open(brush);
        AppState.brushSize = DeviceUtils.getScreenSize(activity)[0]; // as FlashActivity leaves it, for the dialog's width
        Finger.tap(activity.findViewById(R.id.more));
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Finger.tap(Finger.withText(menu, activity.getString(R.string.paint_menu_rename)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list reports the tap once the row's pressed state is shown

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Water", ((CompatibalTextInputLayut) dialog.findViewById(R.id.layout_text)).getEditText().getText().toString());
        Finger.tap(dialog.findViewById(R.id.tv_sure));
        assertEquals("Water", brush.getName());
    }
}
