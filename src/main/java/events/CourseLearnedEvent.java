package events;

import net.evretro.hsjpro.model.course.CourseModel;

/** A course the user has learned (watched), for the course square's learned list. */
public class CourseLearnedEvent {
    public CourseModel course;

    public CourseLearnedEvent(CourseModel course) {
        this.course = course;
    }
}
