package events;

import net.evretro.hsjpro.model.course.CourseModel;

/**
 * Posted when the user collects or uncollects a course, so the course lists can follow.
 */
public class CourseCollectEvent {
    public final boolean collected;
    public final CourseModel course;

    public CourseCollectEvent(boolean collected, CourseModel course) {
        this.collected = collected;
        this.course = course;
    }
}
