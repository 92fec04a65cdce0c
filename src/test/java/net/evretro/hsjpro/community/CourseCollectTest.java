package net.evretro.hsjpro.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.CourseAllCollectedActivity;
import net.evretro.hsjpro.activities.CourseCateDetailActivity;
import net.evretro.hsjpro.activities.CourseDetailActivity;
import net.evretro.hsjpro.activities.CourseSquareActivity;
import net.evretro.hsjpro.activities.MainActivity;
import net.evretro.hsjpro.adapter.course.CourseListAdapter;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.model.course.CourseCateModel;
import net.evretro.hsjpro.model.course.CourseModel;

import com.kk.taurus.playerbase.widget.SuperContainer;

import navigation.CourseNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** From the course square (as the discover list's "more" opens it): a category's courses; a course's video; collecting it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CourseCollectTest {

    @Before
    public void signIn() {
        LoginUser user = new LoginUser();
        user.setId(4242);
        AppState.loginUser = user;
    }

    /** Runs the main looper (the server's answers are posted to it; the window lays the screen out) until done. */
    private static void idleUntil(View root, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
            if (done.getAsBoolean()) {
                return;
            }
        }
    }

    /** The views whose tag is of the given type. */
    private static <T> List<View> tagged(View v, Class<T> type, List<View> out) {
        if (type.isInstance(v.getTag())) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
                tagged(((ViewGroup) v).getChildAt(c), type, out);
            }
        }
        return out;
    }

    /** The first view tagged with the given type once the list under root shows one. */
    private static View firstTagged(View root, Class<?> type) throws InterruptedException {
        idleUntil(root, () -> !tagged(root, type, new ArrayList<>()).isEmpty());
        return tagged(root, type, new ArrayList<>()).get(0);
    }

    private static <A extends Activity> A next(Activity from, Class<A> type) {
        Intent sent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), sent.getComponent().getClassName());
        return Robolectric.buildActivity(type, sent).setup().get();
    }

    private static CourseSquareActivity openSquare() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).get();
        CourseNavigator.openCourseList(home);
        return next(home, CourseSquareActivity.class);
    }

    @Test
    public void aCategoryListsTheServersCoursesOfThatCategory() throws InterruptedException {
        CourseSquareActivity square = openSquare();
        View basics = firstTagged(square.findViewById(R.id.recyclerView), CourseCateModel.class);
        assertEquals("Basics", ((CourseCateModel) basics.getTag()).getName());
        Finger.tap(basics);

        CourseCateDetailActivity category = next(square, CourseCateDetailActivity.class);
        RecyclerView list = category.findViewById(R.id.recylerview);
        idleUntil(list, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // the stand-in holds courses 301 and 302 in "Basics", 303 in "Colour"
        List<Integer> ids = new ArrayList<>();
        for (CourseModel c : ((CourseListAdapter) list.getAdapter()).courses) {
            ids.add(c.getId());
        }
        assertEquals(List.of(301, 302), ids);
    }

    @Test
    public void theCoursesVideoGoesToItsPlayerAndCollectingShowsItInTheCollectedList() throws InterruptedException {
        CourseSquareActivity square = openSquare();
        View item = firstTagged(square.findViewById(R.id.recyclerView), CourseModel.class);
        int id = ((CourseModel) item.getTag()).getId();
        Finger.tap(item);

        CourseDetailActivity detail = next(square, CourseDetailActivity.class);
        View root = detail.findViewById(R.id.viewPager);
        idleUntil(root, () -> detail.introFragment != null && detail.introFragment.courseModel != null);
        assertEquals(id, detail.introFragment.courseModel.getId());
        // a video course: its player is given the first chapter's video and shows in the video area
        idleUntil(root, () -> detail.videoContainer.getChildCount() > 0);
        assertTrue(detail.videoContainer.getChildAt(0) instanceof SuperContainer);
        Finger.tap(detail.introFragment.getView().findViewById(R.id.collect_view));
        idleUntil(root, () -> detail.introFragment.courseModel.isCollect());
        assertTrue(detail.introFragment.courseModel.isCollect());

        // the square opened again shows the collect row: its "collected" tab, then "all"
        detail.finish();
        CourseSquareActivity again = openSquare();
        RecyclerView list = again.findViewById(R.id.recyclerView);
        idleUntil(list, () -> list.findViewById(R.id.tv_all_course) != null && list.findViewById(R.id.tv_all_course).hasOnClickListeners());
        Finger.tap(list.findViewById(R.id.tv_collected));
        Finger.tap(list.findViewById(R.id.tv_all_course));
        CourseAllCollectedActivity collected = next(again, CourseAllCollectedActivity.class);
        View shown = firstTagged(collected.findViewById(R.id.viewPager), CourseModel.class);
        assertEquals(id, ((CourseModel) shown.getTag()).getId());
        assertTrue(((CourseModel) shown.getTag()).isCollect());
    }

    /** Opens the course of the given row of the square and collects it there. */
    private static void collectFrom(CourseSquareActivity square, View row) throws InterruptedException {
        Finger.tap(row);
        CourseDetailActivity detail = next(square, CourseDetailActivity.class);
        View root = detail.findViewById(R.id.viewPager);
        idleUntil(root, () -> detail.introFragment != null && detail.introFragment.courseModel != null);
        Finger.tap(detail.introFragment.getView().findViewById(R.id.collect_view));
        idleUntil(root, () -> detail.introFragment.courseModel.isCollect());
        detail.finish();
    }

    @Test
    public void coursesCollectedOneAfterAnotherShowInTheOpenSquaresCollectRow() throws InterruptedException {
        AppState.loginUser.setId(4343); // a user who has learned and collected nothing yet
        CourseSquareActivity square = openSquare();
        RecyclerView list = square.findViewById(R.id.recyclerView);
        firstTagged(list, CourseModel.class);
        // the course rows, the list's own children (the collect row shows nothing yet)
        List<View> rows = new ArrayList<>();
        for (int c = 0; c < list.getChildCount(); c++) {
            if (list.getChildAt(c).getTag() instanceof CourseModel) {
                rows.add(list.getChildAt(c));
            }
        }
        int second = ((CourseModel) rows.get(1).getTag()).getId();
        collectFrom(square, rows.get(0));
        idleUntil(list, () -> list.findViewById(R.id.tv_collected) != null && list.findViewById(R.id.tv_collected).hasOnClickListeners());
        collectFrom(square, rows.get(1));

        // back on the square: its "collected" tab lists the last course collected first
        idleUntil(list, () -> list.findViewById(R.id.tv_collected) != null && list.findViewById(R.id.tv_collected).hasOnClickListeners());
        Finger.tap(list.findViewById(R.id.tv_collected));
        View shown = firstTagged(list.findViewById(R.id.looked_course_recyclerview), CourseModel.class);
        assertEquals(second, ((CourseModel) shown.getTag()).getId());
    }

    /** A course the server no longer has: its detail fails to load; the practise panel's draft row keeps the screen open. */
    @Test
    public void aCourseThatFailsToLoadKeepsItsScreenWhenPractiseOnADraftIsChosen() throws InterruptedException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).get();
        CourseNavigator.openCourse(home, 999, false);
        CourseDetailActivity detail = next(home, CourseDetailActivity.class);
        View root = detail.findViewById(R.id.viewPager);
        idleUntil(root, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("no such course"));

        Finger.tap(detail.findViewById(R.id.tv_goto_practise));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_practise).getVisibility());
        Finger.tap(detail.findViewById(R.id.draft_view));

        assertEquals(View.GONE, detail.findViewById(R.id.ll_practise).getVisibility());
        assertFalse(detail.isFinishing());
    }
}
