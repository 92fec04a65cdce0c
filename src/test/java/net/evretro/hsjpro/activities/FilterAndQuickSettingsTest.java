package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.common.ColorPaletteManager;
import net.evretro.hsjpro.enums.PaintLeftItemType;
import net.evretro.hsjpro.paint.manager.PaintHistory;
import net.evretro.hsjpro.paint.views.PaintView;
import net.evretro.paintlib.model.LayerAction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The painting screen's filter list (FilterActivity on phones) and the quick-settings page (QuseSettingActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FilterAndQuickSettingsTest {

    @After
    public void tearDown() {
        new PaintToolBarTest().tearDown();
    }

    @Test
    public void theFilterRowNamedGridAppliesTheGridFilter() throws Exception {
        PaintActivity activity = PaintToolBarTest.open(); // a new canvas as the home opens it
        PaintView canvas = activity.paintView;
        openFilterPanel(activity, "Grid");

        // the filter panel it opens, then its OK tapped
        Finger.tap(activity.findViewById(R.id.sure));
        PaintDraftSaveTest.runGlEvents(canvas);
        PaintHistory.LayerHistory mine = canvas.getActionManager().getKeyedHistories().get(PaintView.MINE_KEY);
        LayerAction.FilterAction filter = mine.undoFragments.get(mine.undoFragments.size() - 1).getAction()
                .unpack(LayerAction.PaintMsg.class).getMsg().unpack(LayerAction.FilterAction.class);
        assertEquals(LayerAction.FilterAction.FilterType.Grid, filter.getType());
    }

    /** More tools, its filter row: the filter list (FilterActivity on phones), the row of this name tapped. */
    private static void openFilterPanel(PaintActivity activity, String name) throws Exception {
        PaintToolBarTest.moreTool(activity, PaintLeftItemType.FILTER);
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        FilterActivity filters = Robolectric.buildActivity(FilterActivity.class, sent.intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView names = filters.findViewById(R.id.recyclerview);
        for (int i = 0; i < names.getChildCount(); i++) {
            if (name.equals(((TextView) names.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
                Finger.tap(names.getChildAt(i));
                break;
            }
        }
        shadowOf(activity).receiveResult(sent.intent, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void aFilterTappedInThePanelsSwitchListBecomesThePanelsFilterAndTheListCloses() throws Exception {
        PaintActivity activity = PaintToolBarTest.open();
        openFilterPanel(activity, "Grid");

        Finger.tap(activity.findViewById(R.id.name_bg_view)); // the panel's filter name: its switch list
        PopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Finger.tap(Finger.withText(list.getContentView(), "Hue and saturation"));

        assertFalse(list.isShowing());
        assertEquals("Hue and saturation", ((TextView) activity.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void aFilterChosenFromTheListIsSentBackToThePaintingScreen() {
        FilterActivity activity = Robolectric.buildActivity(FilterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerview);

        Finger.tap(list.getChildAt(2));

        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(2, shadow.getResultIntent().getIntExtra(StringDecryptor.decrypt(""), -1));
    }

    @Test
    public void aQuickSettingSwitchedIsTheOneThePaletteSettingsHold() {
        QuseSettingActivity activity = Robolectric.buildActivity(QuseSettingActivity.class).setup().get();
        SwitchCompat longClickPick = activity.findViewById(R.id.long_click_quse_switch);
        boolean before = ColorPaletteManager.getInstance().getHintEnabled();
        assertEquals(before, longClickPick.isChecked());

        Finger.tap(longClickPick);

        assertNotEquals(before, ColorPaletteManager.getInstance().getHintEnabled());
    }
}
