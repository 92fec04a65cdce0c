package cn.zenvano.painttools.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.Gravity;

import org.robolectric.RuntimeEnvironment;

import net.evretro.hsjpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The app's toasts go through the painting tools' toaster that the app set up at start. */
@RunWith(RobolectricTestRunner.class)
public class ToastHelperTest {

    @Test
    public void appToastShowsAtTheBottomWithTheToolsStyle() {
        Application app = RuntimeEnvironment.getApplication();

        net.evretro.hsjpro.utils.ToastHelper.show(R.string.cancel);

        assertEquals(app.getString(R.string.cancel), ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
    }

    @Test
    public void emptyMessageIsDropped() {
        ToastHelper.showWithType("", ToastHelper.ToastType.TOAST_TYPE_ERROR);

        assertEquals(0, ShadowToast.shownToastCount());
    }
}
