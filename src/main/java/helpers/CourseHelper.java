package helpers;

import manager.PlayerController;

/** The course video being played, for the course directory's rows. */
public final class CourseHelper {
    private CourseHelper() {
    }

    public static boolean isSelectedIndex(int position) {
        return PlayerController.getInstance().getVideoIndex() == position;
    }
}
