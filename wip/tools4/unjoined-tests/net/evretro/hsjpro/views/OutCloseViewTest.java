package net.evretro.hsjpro.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.fragment.app.FragmentActivity;

import net.evretro.hsjpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OutCloseViewTest {

    /** One row a feature; clearing it tells the listener and takes the row away, editing keeps it. */
    @Test
    public void clearingAFeatureRemovesItsRow() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OutCloseView view = new OutCloseView(activity);
        String[] heard = {""};
        view.setClickListener(new OutCloseView.CloseActionListener() {
            public void onXuanQuEdit() { heard[0] += "edit "; }
            public void onXuanQuClear() { heard[0] += "clear "; }
            public void onSymmetryEdit() { }
            public void onSymmetryClear() { heard[0] += "symmetry "; }
            public void onPerspectiveEdit() { }
            public void onPerspectiveClear() { }
            public void onAnimFrameClear() { }
        });
        view.addCloseBtn(OutCloseView.XUAN_QU);
        view.addCloseBtn(OutCloseView.XUAN_QU);
        view.addCloseBtn(OutCloseView.SYMMETRY);
        assertEquals(2, view.getChildCount());

        view.getChildAt(1).findViewById(R.id.edit_tv_view).performClick();
        view.getChildAt(1).findViewById(R.id.clear_tv_view).performClick();

        assertEquals("edit clear ", heard[0]);
        assertEquals(1, view.getChildCount());
        assertFalse(view.hasType(OutCloseView.XUAN_QU));
    }
}
