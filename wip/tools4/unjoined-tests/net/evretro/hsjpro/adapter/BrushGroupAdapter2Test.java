package net.evretro.hsjpro.adapter;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import net.evretro.paintlib.manager.BrushTypeChecker;
import net.evretro.paintlib.model.BrushPackage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrushGroupAdapter2Test {

    /** A package dragged to the top (below the extra row) keeps its new place once the order is committed and read again. */
    @Test
    public void movedPackageOrderIsStored() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BrushTypeChecker store = BrushTypeChecker.getInstance();
        store.refreshBrushes("order-test", true);
        store.createPackage("A", false);
        store.createPackage("B", false);
        store.createPackage("C", false);
        RecyclerView list = new RecyclerView(activity);
        BrushGroupAdapter2 adapter = new BrushGroupAdapter2(activity, store.getPackages(0), 1, 1, 1, null, null, list, 1);
        adapter.setExtraPackage(store.newPackage("extra", false, true));
        assertEquals(4, adapter.getItemCount());

        adapter.moveItem(3, 1);
        adapter.commitOrder(null);

        store.refreshBrushes("order-test", true);
        assertEquals("[C, A, B]", names(store.getPackageList(false)));
    }

    private static String names(List<BrushPackage> packages) {
        List<String> names = new ArrayList<>();
        for (BrushPackage p : packages) {
            names.add(p.getName());
        }
        return names.toString();
    }
}
