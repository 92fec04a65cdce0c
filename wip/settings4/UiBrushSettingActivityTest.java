package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.TextView;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.ColorPaletteManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The UI brush settings (UiBrushSettingActivity, as its start method opens it): the cursor style picked from its
 * menu is the one stored and shown when the panel opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class UiBrushSettingActivityTest {

    private UiBrushSettingActivity open() {
        AppSettingActivity from = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        UiBrushSettingActivity.start(from);
        Intent sent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(UiBrushSettingActivity.class, sent).setup().get();
    }

    @Test
    public void pickedCursorStyleIsStoredAndShownAgain() {
        UiBrushSettingActivity activity = open();
        activity.findViewById(R.id.cursor_style_sel_layout).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem outline = menu.getMenu().findItem(R.id.outline);

        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(outline);

        assertEquals(1, ColorPaletteManager.getInstance().getCursorStyle());
        TextView shown = open().findViewById(R.id.cursor_style_sel_type_name_tv);
        assertEquals(outline.getTitle().toString(), shown.getText().toString());
    }
}
