package event;

/**
 * Posted by the template picker when the user has signed in (or bought VIP) to go on downloading the
 * template at this list position; the page holding it resumes the download.
 */
public class DownloadTemplateEvent {
    public final int position;

    public DownloadTemplateEvent(int position) {
        this.position = position;
    }
}
