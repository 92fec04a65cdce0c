package navigation;

import android.app.Activity;
import android.content.Intent;

import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.HashMap;
import java.util.Map;

import codec.StringDecoder;

import net.evretro.hsjpro.activities.CourseAllCollectedActivity;
import net.evretro.hsjpro.activities.CourseCateDetailActivity;
import net.evretro.hsjpro.activities.CourseDetailActivity;
import net.evretro.hsjpro.activities.CourseSquareActivity;
import net.evretro.hsjpro.model.course.CourseCateModel;
import net.evretro.hsjpro.model.course.CourseModel;

/** Opens the course screens with the extras each one reads. */
public final class CourseNavigator {
    private CourseNavigator() {
    }

    /**
     * The course's detail screen (CourseDetailActivity reads the id under the key it decodes; an open one
     * takes the new id in onNewIntent). The callers' flag is not read by the screen.
     */
    public static void openCourse(Activity activity, int courseId, boolean fromList) {
        Intent intent = new Intent(activity, CourseDetailActivity.class);
        intent.putExtra(StringDecoder.decode(""), courseId);
        activity.startActivity(intent);
    }

    public static void openCourse(Activity activity, CourseModel course, boolean fromList) {
        openCourse(activity, course.getId(), fromList);
    }

    public static void openCategory(Activity activity, CourseCateModel cate) {
        CourseCateDetailActivity.start(activity, cate.getId(), cate.getName());
    }

    /** A whole category (a collection entry without its own course). */
    public static void openCollection(Activity activity, int categoryId) {
        CourseCateDetailActivity.start(activity, categoryId, null);
    }

    /** The learned/collected lists, on the tab of the given type. */
    public static void openAllCourses(Activity activity, int tabType) {
        CourseAllCollectedActivity.launch(activity, tabType);
    }

    public static void openCourseList(Activity activity) {
        CourseSquareActivity.launch(activity, false);
    }

    /** Counts a watched course in the analytics service. */
    public static void reportCourseView(CourseModel course) {
        Map<String, Object> map = new HashMap<>();
        map.put("courseId", course.getId());
        TalkingDataSDK.onEvent(null, "course_view", 0.0, map);
    }
}
