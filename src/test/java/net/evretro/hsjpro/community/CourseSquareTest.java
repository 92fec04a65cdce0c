package net.evretro.hsjpro.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.CourseDetailActivity;
import net.evretro.hsjpro.activities.CourseSquareActivity;
import net.evretro.hsjpro.activities.MainActivity;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.model.course.CourseModel;
import net.evretro.hsjpro.views.TopBar;

import navigation.CourseNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The course square (opened as the discover list's "more" opens it): the server's courses, one opened; a search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CourseSquareTest {

    @Before
    public void startAsGuest() {
        LoginUser guest = new LoginUser();
        guest.setId(-1);
        AppState.loginUser = guest;
    }

    private static CourseSquareActivity openSquare() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).get();
        CourseNavigator.openCourseList(home);
        Intent sent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(CourseSquareActivity.class, sent).setup().get();
    }

    /** Runs the main looper (the window lays the list out) until a view tagged with the given type shows (the answer comes on OkHttp's thread). */
    private static View awaitTagged(ViewGroup root, Class<?> tagType) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
            View found = find(root, tagType);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View v, Class<?> tagType) {
        if (tagType.isInstance(v.getTag())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
                View found = find(((ViewGroup) v).getChildAt(c), tagType);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void squareListsTheCoursesAndOpensOne() throws InterruptedException {
        CourseSquareActivity square = openSquare();
        RecyclerView list = square.findViewById(R.id.recyclerView);
        View course = awaitTagged(list, CourseModel.class);
        assertNotNull(course);
        // banner, categories, collected, title, then the stand-in server's three courses
        assertEquals(4 + 3, list.getAdapter().getItemCount());
        int id = ((CourseModel) course.getTag()).getId();

        Finger.tap(course);
        Intent open = shadowOf(square).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getIntExtra("", -1));
    }

    @Test
    public void theSearchIconOpensASearchWhoseBoxListsTheMatchingCourses() throws InterruptedException {
        CourseSquareActivity square = openSquare();
        Finger.tap(((TopBar) square.findViewById(R.id.topBar)).getImageView_right());
        Intent sent = shadowOf(square).getNextStartedActivity();
        CourseSquareActivity search = Robolectric.buildActivity(CourseSquareActivity.class, sent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        EditText box = (EditText) ((ViewGroup) search.findViewById(R.id.bg_search)).getChildAt(0);
        Finger.tap(box);
        box.setText("course 2");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.findViewById(R.id.recyclerView);
        View course = awaitTagged(list, CourseModel.class);
        assertNotNull(course);
        // the stand-in server's courses whose name holds the word: only "Course 2"
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(302, ((CourseModel) course.getTag()).getId());
    }
}
