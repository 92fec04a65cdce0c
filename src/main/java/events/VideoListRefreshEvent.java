package events;

/** The course's video list changed (the playing video moved): the directory redraws its rows. */
public class VideoListRefreshEvent {
}
