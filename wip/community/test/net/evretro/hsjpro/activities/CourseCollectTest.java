package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import navigation.CourseNavigator;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.fragments.AllCollectedCourseFragment;
import net.evretro.hsjpro.model.course.CourseModel;
import net.evretro.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A signed-in user collects a course on its page; the collected list (tab 7) then shows it. */
@RunWith(RobolectricTestRunner.class)
public class CourseCollectTest {
    private static final int COURSE_ID = 302;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void collectingACourseShowsItInTheCollectedList() throws Exception {
        AppState.loginUser.setId(4242);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        CourseNavigator.openCourse(host, COURSE_ID, true);
        Intent open = shadowOf(host).getNextStartedActivity();
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, open).setup().get();
        idleUntil(() -> detail.introFragment != null && detail.introFragment.getView() != null
                && detail.introFragment.getView().findViewById(R.id.collect_view) != null && detail.course != null);
        detail.introFragment.getView().findViewById(R.id.collect_view).performClick();
        idleUntil(() -> String.valueOf(StubServer.get("CQMDXxEAFAIDDVwNFQYsDhwcDRAeGR0BLRkDHA==?userId=4242&pageNo=1"))
                .contains("\"id\":" + COURSE_ID));

        CourseNavigator.openAllCourses(detail, 7);
        Intent list = shadowOf(detail).getNextStartedActivity();
        CourseAllCollectedActivity collected = Robolectric.buildActivity(CourseAllCollectedActivity.class, list).setup().get();
        final CourseModel[] shown = new CourseModel[1];
        idleUntil(() -> {
            for (Object f : collected.fragments) {
                AllCollectedCourseFragment page = (AllCollectedCourseFragment) f;
                if (page.adapter != null && page.adapter.courses != null) {
                    for (CourseModel c : page.adapter.courses) {
                        if (c.getId() == COURSE_ID) {
                            shown[0] = c;
                        }
                    }
                }
            }
            return shown[0] != null;
        });
        assertNotNull(shown[0]);
        assertTrue(shown[0].isCollect());
    }
}
