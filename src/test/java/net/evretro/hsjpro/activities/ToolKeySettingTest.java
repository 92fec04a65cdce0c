package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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

    @Test
    public void aToolDraggedTwoRowsDownIsSavedThereWithTheRowsBetweenMovedUp() {
        ToolKeySettingActivity activity = Robolectric.buildActivity(ToolKeySettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        List<PaintLeftItemType> order = types(PaintLeftItemManager.getInstance().loadItems());
        View first = list.findViewHolderForAdapterPosition(0).itemView;

        // a long press on the first row, then a quick move of two and a half rows down, and the finger lifts
        int[] at = new int[2];
        first.getLocationInWindow(at);
        float x = at[0] + first.getWidth() / 2f;
        float y = at[1] + first.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        first.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long now = SystemClock.uptimeMillis();
        first.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x, y + 1, 0));
        first.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, now + 20, MotionEvent.ACTION_MOVE, x, y + first.getHeight() * 2.5f, 0));
        first.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, now + 40, MotionEvent.ACTION_UP, x, y + first.getHeight() * 2.5f, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // the tool-key file, as loadItems reads it back
        order.add(2, order.remove(0));
        assertEquals(order, types(PaintLeftItemManager.getInstance().loadItems()));
    }

    private static List<PaintLeftItemType> types(List<PaintLeftItemModel> items) {
        List<PaintLeftItemType> types = new ArrayList<>();
        for (PaintLeftItemModel item : items) {
            types.add(item.getType());
        }
        return types;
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
