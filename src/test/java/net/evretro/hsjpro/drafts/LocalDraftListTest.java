package net.evretro.hsjpro.drafts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.MainActivity;
import net.evretro.hsjpro.activities.RecentDelDraftActivity;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.fragments.LocalDraftFragment;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.utils.PermissionHelper;
import net.evretro.hsjpro.views.TopBar;
import net.evretro.hsjpro.views.emptyview.NO_DATA_TYPE;
import net.evretro.hsjpro.views.emptyview.NoDataAndErrorDataView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The home's local draft list. The local database's SQL is hidden (empty strings), so no draft can be
 * stored: the list can only show its empty states.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDraftListTest {

    /** The state FlashActivity leaves before it opens the home: no one signed in (the guest, id -1). */
    @Before
    public void startAsGuest() {
        LoginUser guest = new LoginUser();
        guest.setId(-1);
        AppState.loginUser = guest;
        AppState.currentLayer = null;
    }

    /** Lets the list start its loader, then runs the main looper until the loader has handed its result back. */
    private static void waitForState(NoDataAndErrorDataView view, NO_DATA_TYPE wanted) throws InterruptedException {
        int i = 0;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            Thread.sleep(50);
        } while (view.getCurDataType() != wanted && ++i < 100);
    }

    private static NoDataAndErrorDataView openHome() throws InterruptedException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment list = home.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        assertTrue(list instanceof LocalDraftFragment);
        return list.requireView().findViewById(R.id.view_no_data);
    }

    @Test
    public void homeShowsTheDraftListEmpty() throws InterruptedException {
        shadowOf(app()).grantPermissions(PermissionHelper.REQUIRED_PERMISSIONS);
        NoDataAndErrorDataView empty = openHome();
        waitForState(empty, NO_DATA_TYPE.NO_DATA);
        assertEquals(NO_DATA_TYPE.NO_DATA, empty.getCurDataType());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.textView_tips).getVisibility());
    }

    @Test
    public void recycleBinOpensEmpty() throws InterruptedException {
        shadowOf(app()).grantPermissions(PermissionHelper.REQUIRED_PERMISSIONS);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecentDelDraftActivity.start3(home);
        Intent sent = shadowOf(home).getNextStartedActivity();
        RecentDelDraftActivity bin = Robolectric.buildActivity(RecentDelDraftActivity.class, sent).setup().get();
        NoDataAndErrorDataView empty = bin.findViewById(R.id.view_no_data);
        waitForState(empty, NO_DATA_TYPE.NO_DATA);
        assertEquals(NO_DATA_TYPE.NO_DATA, empty.getCurDataType());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theBinsMoreMenuStartsPickingDraftsToRestore() throws InterruptedException {
        shadowOf(app()).grantPermissions(PermissionHelper.REQUIRED_PERMISSIONS);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecentDelDraftActivity.start3(home);
        RecentDelDraftActivity bin = Robolectric.buildActivity(RecentDelDraftActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        waitForState(bin.findViewById(R.id.view_no_data), NO_DATA_TYPE.NO_DATA);

        Finger.tap(((TopBar) bin.findViewById(R.id.topbar)).getImageView_right());
        Finger.tap(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.restore_view));

        assertEquals(View.VISIBLE, bin.findViewById(R.id.opt_layout).getVisibility()); // the restore bar
        assertEquals(View.VISIBLE, bin.findViewById(R.id.top_right_opt).getVisibility()); // select all, cancel
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
