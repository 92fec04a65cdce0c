package events;

import net.evretro.hsjpro.model.course.CourseModel;

/**
 * Posted when the user collects or uncollects a course, so the course lists can follow.
 */
public class RoundBorderTransform {
    public final boolean collected;
    public final CourseModel course;

    public RoundBorderTransform(boolean collected, CourseModel course) {
        this.collected = collected;
        this.course = course;
    }
}
