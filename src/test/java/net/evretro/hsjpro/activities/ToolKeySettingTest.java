package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.enums.PaintLeftItemType;
import net.evretro.hsjpro.holder.ItemListHolder;
import net.evretro.hsjpro.managers.PaintLeftItemManager;
import net.evretro.hsjpro.model.PaintLeftItemModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Tool keys (painting screen's settings -> ToolKeySettingActivity): the tools shown in the left bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ToolKeySettingTest {

    private ItemListHolder received;

    @Subscribe
    public void onToolKeySortChanged(ItemListHolder holder) {
        received = holder;
    }

    @Test
    public void aToolSwitchedOnIsInThePaintingScreensBar() {
        EventBus.getDefault().register(this);
        try {
            ToolKeySettingActivity activity = Robolectric.buildActivity(ToolKeySettingActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = activity.findViewById(R.id.recyclerview);
            String filterName = filterItem(PaintLeftItemManager.getInstance().loadItems()).getName();
            SwitchCompat filterSwitch = null;
            for (int i = 0; i < list.getAdapter().getItemCount() && filterSwitch == null; i++) {
                list.scrollToPosition(i); // scrolled into view as a finger would
                shadowOf(Looper.getMainLooper()).idle();
                View row = list.findViewHolderForAdapterPosition(i).itemView;
                TextView name = row.findViewById(R.id.name);
                if (filterName.contentEquals(name.getText())) {
                    filterSwitch = row.findViewById(R.id.switch_compat);
                }
            }
            assertNotNull(filterSwitch);
            assertFalse(filterSwitch.isChecked());

            Finger.tap(filterSwitch);

            // PaintActivity.onToolKeySortChanged hands the posted list to its left bar, which keeps the fast keys
            assertNotNull(received);
            assertNotNull(filterItem(PaintLeftItemManager.getInstance().updateFastKeyItems(received.items)));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    private static PaintLeftItemModel filterItem(java.util.List<PaintLeftItemModel> items) {
        for (PaintLeftItemModel item : items) {
            if (item.getType() == PaintLeftItemType.FILTER) {
                return item;
            }
        }
        return null;
    }
}
