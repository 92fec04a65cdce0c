package net.evretro.hsjpro.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.AppSettingActivity;
import net.evretro.hsjpro.activities.CourseSquareActivity;
import net.evretro.hsjpro.activities.MainActivity;
import net.evretro.hsjpro.adapter.MainItemAdapter;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.fragments.FoundFragment;
import net.evretro.hsjpro.model.LoginUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The home's discover list: loaded from the server when the home shows (banners, courses); its course row's "more" opens the course square. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FoundListTest {

    @Before
    public void startAsGuest() {
        LoginUser guest = new LoginUser();
        guest.setId(-1);
        AppState.loginUser = guest;
    }

    /** Runs the main looper (and so the window's layout) until the list's rows are there (the answer comes back on OkHttp's thread). */
    static void waitForItems(RecyclerView list) throws InterruptedException {
        int i = 0;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        } while ((list.getAdapter() == null || list.getAdapter().getItemCount() == 0 || list.getChildCount() == 0) && ++i < 100);
    }

    @Test
    public void homeShowsTheServersBannersAndCoursesAndMoreOpensTheSquare() throws InterruptedException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment found = home.getSupportFragmentManager().findFragmentById(R.id.fl_found_container);
        assertTrue(found instanceof FoundFragment);
        RecyclerView page = found.requireView().findViewById(R.id.recylerview);
        waitForItems(page);

        RecyclerView.ViewHolder courseRow = null;
        for (int i = 0; i < page.getChildCount() && courseRow == null; i++) {
            RecyclerView.ViewHolder h = page.getChildViewHolder(page.getChildAt(i));
            RecyclerView inner = h.itemView.findViewById(R.id.recyclerview);
            if (inner != null && inner.getAdapter() instanceof MainItemAdapter) {
                courseRow = h;
            }
        }
        assertNotNull(courseRow);
        // the stand-in server's two banners, one page each
        ViewPager banners = (ViewPager) ((ViewGroup) page.findViewById(R.id.mutilPages)).getChildAt(0);
        assertEquals(2, banners.getAdapter().getCount());
        // the stand-in server holds three courses
        assertEquals(3, ((RecyclerView) courseRow.itemView.findViewById(R.id.recyclerview)).getAdapter().getItemCount());

        Finger.tap(courseRow.itemView.findViewById(R.id.tv_more));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CourseSquareActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The dark theme chosen in the settings: the home's discover page behind takes the dark theme's title bar. */
    @Test
    public void theDarkThemeChosenInTheSettingsTurnsTheHomesDiscoverTitleBarDark() {
        ActivityController<MainActivity> homeController = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<AppSettingActivity> settingsController = Robolectric.buildActivity(AppSettingActivity.class).setup();
        MainActivity home = homeController.get();
        View title = home.getSupportFragmentManager().findFragmentById(R.id.fl_found_container).requireView().findViewById(R.id.tv_title);

        Finger.tap(settingsController.get().findViewById(R.id.night_theme_bg));

        Resources.Theme night = home.getResources().newTheme();
        night.applyStyle(R.style.AppTheme_Night, true);
        TypedValue bar = new TypedValue();
        night.resolveAttribute(R.attr.main_top_bar_bg_color, bar, true);
        assertEquals(bar.data, ((ColorDrawable) title.getBackground()).getColor());
        settingsController.pause().stop().destroy();
        homeController.pause().stop().destroy();
    }
}
