package net.evretro.hsjpro.paint.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.adapter.BrushGroupAdapter;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.paint.manager.BrushPackageManager;
import net.evretro.hsjpro.paint.views.PaintView;
import net.evretro.hsjpro.paint.views.SelectPenView;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.paintlib.manager.BrushTypeChecker;
import net.evretro.paintlib.model.BrushModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The brush picker of the painting screen (select_pen_view_1, shown as PaintActivity.showPenBubble does). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BrushChoiceTest {

    @Test
    public void theBrushTappedIsTheBrushInUse() throws Exception {
        BrushModel.Brush.Builder pencil = BrushModel.Brush.newBuilder().setId("pencil").setName("pencil").setMaxWidth(50).setWidth(5);
        BrushModel.Brush.Builder marker = BrushModel.Brush.newBuilder().setId("marker").setName("marker").setMaxWidth(50).setWidth(20);
        // the brush tables are hidden (empty SQL), so the manager's package list starts empty instead of read from them
        java.lang.reflect.Field packages = BrushPackageManager.class.getDeclaredField("packages");
        packages.setAccessible(true);
        packages.set(BrushPackageManager.getInstance(), new ArrayList<BrushPackage>());
        BrushPackage mine = BrushPackageManager.getInstance().createPackage("mine");
        mine.setExpand(true);
        mine.setBrushesUser(new ArrayList<>(Arrays.asList(pencil, marker)));
        mine.setDirty(true); // the database (hidden table names) holds no brushes here
        AppState.brushBuilders.put(PaintView.MINE_KEY, pencil);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelectPenView picker = (SelectPenView) LayoutInflater.from(activity).inflate(R.layout.select_pen_view_1, null);
        activity.setContentView(picker);
        picker.bindColorBuilder(activity);
        final boolean[] changed = {false};
        picker.setSelectPenViewEventListener(new SelectPenView.SelectPenViewEventListener() {
            public void onBrushSettingShow() { }
            public void onBrushSettingHide() { }
            public void onBrushChanged() { changed[0] = true; }
        });

        picker.initData(PaintView.MINE_KEY, 1);
        picker.initAdapter(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = picker.findViewById(R.id.brush_recyclerView);
        View markerIcon = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View icon = list.getChildAt(i).findViewById(R.id.brush_icon);
            if (icon != null && icon.getTag(R.id.add_btn) == marker) markerIcon = icon;
        }
        Finger.tap(markerIcon);

        assertSame(marker, AppState.brushBuilders.get(PaintView.MINE_KEY));
        assertTrue(changed[0]);
    }

    @Test
    public void deletingOtherSelectedBrushesKeepsTheBrushInUse() throws Exception {
        java.lang.reflect.Field packages = BrushPackageManager.class.getDeclaredField("packages");
        packages.setAccessible(true);
        packages.set(BrushPackageManager.getInstance(), new ArrayList<BrushPackage>());
        BrushPackage mine = BrushPackageManager.getInstance().createPackage("mine");
        BrushModel.Brush.Builder pencil = BrushModel.Brush.newBuilder().setId("pencil").setName("pencil").setPkgId(mine.getId()).setMaxWidth(50).setWidth(5);
        BrushModel.Brush.Builder marker = BrushModel.Brush.newBuilder().setId("marker").setName("marker").setPkgId(mine.getId()).setMaxWidth(50).setWidth(20);
        BrushModel.Brush.Builder crayon = BrushModel.Brush.newBuilder().setId("crayon").setName("crayon").setPkgId(mine.getId()).setMaxWidth(50).setWidth(10);
        mine.setExpand(true);
        mine.setBrushesUser(new ArrayList<>(Arrays.asList(pencil, marker, crayon)));
        mine.setDirty(true);
        AppState.brushBuilders.put(PaintView.MINE_KEY, pencil);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelectPenView picker = (SelectPenView) LayoutInflater.from(activity).inflate(R.layout.select_pen_view_1, null);
        activity.setContentView(picker);
        picker.bindColorBuilder(activity);
        picker.initData(PaintView.MINE_KEY, 1);
        picker.initAdapter(1);
        shadowOf(Looper.getMainLooper()).idle();
        AppState.brushSize = DeviceUtils.getScreenSize(activity)[0]; // the screen width, as the launcher leaves it (the dialog's width)

        // More, Select; the crayon ticked; More, Delete; the dialog's OK
        tapMenuItem(picker, "Select");
        RecyclerView list = picker.findViewById(R.id.brush_recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View icon = list.getChildAt(i).findViewById(R.id.brush_icon);
            if (icon != null && icon.getTag(R.id.add_btn) == crayon) Finger.tap(icon);
        }
        tapMenuItem(picker, "Delete");
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));

        assertFalse(mine.getBrushesUser().contains(crayon));
        assertSame(pencil, AppState.brushBuilders.get(PaintView.MINE_KEY));
    }

    @Test
    public void reorderingALongPackageLeavesItsShownRowsToTheMainThread() throws Exception {
        java.lang.reflect.Field packages = BrushPackageManager.class.getDeclaredField("packages");
        packages.setAccessible(true);
        packages.set(BrushPackageManager.getInstance(), new ArrayList<BrushPackage>());
        BrushPackage mine = BrushPackageManager.getInstance().createPackage("mine");
        ArrayList<BrushModel.Brush.Builder> brushes = new ArrayList<>();
        for (int i = 0; i < 100; i++) { // 100 brushes: the order is saved in the background
            brushes.add(BrushModel.Brush.newBuilder().setId("b" + i).setName("b" + i).setPkgId(mine.getId()).setMaxWidth(50).setWidth(5));
        }
        mine.setExpand(true);
        mine.setBrushesUser(brushes);
        mine.setDirty(true);
        AppState.brushBuilders.put(PaintView.MINE_KEY, brushes.get(0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelectPenView picker = (SelectPenView) LayoutInflater.from(activity).inflate(R.layout.select_pen_view_1, null);
        activity.setContentView(picker);
        picker.bindColorBuilder(activity);
        picker.initData(PaintView.MINE_KEY, 1);
        picker.initAdapter(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = picker.findViewById(R.id.brush_recyclerView);
        BrushGroupAdapter adapter = (BrushGroupAdapter) list.getAdapter();

        // the first brush dragged below the second and dropped, as the picker's touch helper reports it
        adapter.onItemMove(1, 2);
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<BrushModel.Brush.Builder> shown = new ArrayList<>(mine.getNormalBrushes());
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        adapter.onItemDrop(list.findViewHolderForAdapterPosition(2));
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) thread.join(5000);
        }

        assertEquals(shown, mine.getNormalBrushes()); // the saving thread has not swapped the rows the list binds
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newBrushesIntoAPackageOnlyTheDialogListsGoIntoOnePackageOfItsId() throws Exception {
        java.lang.reflect.Field packages = BrushPackageManager.class.getDeclaredField("packages");
        packages.setAccessible(true);
        packages.set(BrushPackageManager.getInstance(), new ArrayList<BrushPackage>());
        BrushTypeChecker.getInstance().refreshBrushes("", true);
        net.evretro.paintlib.model.BrushPackage sketches = BrushTypeChecker.getInstance().createPackage("sketches", false);
        BrushPackage mine = BrushPackageManager.getInstance().createPackage("mine");
        AppState.brushBuilders.put(PaintView.MINE_KEY, BrushModel.Brush.newBuilder().setId("pencil").setName("pencil").setPkgId(mine.getId()).setMaxWidth(50).setWidth(5));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelectPenView picker = (SelectPenView) LayoutInflater.from(activity).inflate(R.layout.select_pen_view_1, null);
        activity.setContentView(picker);
        picker.bindColorBuilder(activity);
        picker.initData(PaintView.MINE_KEY, 1);
        picker.initAdapter(1);
        shadowOf(Looper.getMainLooper()).idle();
        AppState.brushSize = DeviceUtils.getScreenSize(activity)[0];

        // More, New brush, the dialog's OK with its first group (sketches), twice
        for (int i = 0; i < 2; i++) {
            tapMenuItem(picker, activity.getString(R.string.paint_menu_new_brush));
            Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        }

        ArrayList<BrushPackage> local = BrushPackageManager.getInstance().getPackages();
        assertEquals(2, local.size());
        assertEquals(sketches.getId(), local.get(1).getId());
    }

    /** The picker's More button, then the item of its menu with this title (the list hands the click on a moment later). */
    private static void tapMenuItem(SelectPenView picker, String title) {
        Finger.tap(picker.findViewById(R.id.more));
        Finger.tap(Finger.withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), title));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
