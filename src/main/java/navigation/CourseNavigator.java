package navigation;

import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.HashMap;
import java.util.Map;

import net.evretro.hsjpro.model.course.CourseModel;

/**
 * The course screens' shared steps. The build's callers use reportCourseView only; the full class (with the
 * openers of the course screens) waits in /work/pending/community/wait-core until those screens come in.
 */
public final class CourseNavigator {
    private CourseNavigator() {
    }

    /** Counts a watched course in the analytics service. */
    public static void reportCourseView(CourseModel course) {
        Map<String, Object> map = new HashMap<>();
        map.put("courseId", course.getId());
        TalkingDataSDK.onEvent(null, "course_view", 0.0, map);
    }
}
