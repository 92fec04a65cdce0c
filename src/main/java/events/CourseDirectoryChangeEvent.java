package events;

/** A video was chosen on one course directory page; the others (all but the sender) redraw. */
public class CourseDirectoryChangeEvent {
    public final String senderId;

    public CourseDirectoryChangeEvent(String senderId) {
        this.senderId = senderId;
    }
}
