package manager;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.ArrayList;

import app.player.view.PlayerEventCallback;
import app.player.view.VideoPlayerPresenter;

import com.kk.taurus.playerbase.entity.DataSource;

import listener.VideoPlayerListener;

import net.evretro.hsjpro.model.course.CourseModel;
import net.evretro.hsjpro.model.course.VideoItemModel;

/**
 * The course video player (one for the app): a VideoPlayerPresenter attached to the screen showing the course; it
 * plays the course's video at videoIndex in the container it is given and tells its owner what happens.
 */
public class PlayerController implements PlayerEventCallback {
    private static PlayerController instance;

    private VideoPlayerPresenter presenter;
    private Activity activity;
    private FrameLayout container;
    private CourseModel course;
    private VideoPlayerListener owner;
    private int videoIndex;
    private boolean compact;
    private boolean sidebarMode;
    private boolean interactive = true;

    public static synchronized PlayerController getInstance() {
        if (instance == null) {
            instance = new PlayerController();
        }
        return instance;
    }

    /** Binds the player to the screen (a new screen gets its own presenter). */
    public PlayerController attach(Activity activity) {
        if (presenter == null || this.activity != activity) {
            if (presenter != null) {
                presenter.release();
            }
            presenter = VideoPlayerPresenter.create(activity);
            presenter.setActivity(activity);
            presenter.ensurePlayer(activity, 0, true);
            presenter.setPlayerEventCallback(this);
            this.activity = activity;
        }
        return this;
    }

    public PlayerController setContainer(FrameLayout container, boolean landscape, boolean first) {
        this.container = container;
        return this;
    }

    /** The course to play; a new course starts at its first video. */
    public PlayerController setCourse(CourseModel course, boolean keepIndex) {
        if (!keepIndex && (this.course == null || course == null || this.course.getId() != course.getId())) {
            videoIndex = 0;
        }
        this.course = course;
        return this;
    }

    public PlayerController setOwner(VideoPlayerListener owner) {
        this.owner = owner;
        return this;
    }

    public PlayerController setCompact(boolean compact) {
        this.compact = compact;
        return this;
    }

    public PlayerController setSidebarMode(boolean sidebarMode) {
        this.sidebarMode = sidebarMode;
        return this;
    }

    public PlayerController setInteractive(boolean interactive) {
        this.interactive = interactive;
        return this;
    }

    /** Shows the player in the container and plays the current video. */
    public void apply() {
        if (presenter == null || container == null) {
            return;
        }
        presenter.attachView(container);
        VideoItemModel video = currentVideo();
        if (video != null) {
            if (owner != null) {
                owner.onVideoLoading();
            }
            DataSource source = new DataSource(video.getUrl(), false);
            source.setTitle(video.getChapter());
            presenter.play(source);
        }
    }

    /** Plays the current video again (after the course changed, e.g. a VIP purchase). */
    public void refresh(boolean restart) {
        apply();
    }

    /** Plays the video at that place of the course's list. */
    public void playVideo(int index) {
        videoIndex = index;
        apply();
    }

    public int getVideoIndex() {
        return videoIndex;
    }

    public void setFullScreenFlag(String key, boolean fullScreen) {
        if (presenter != null) {
            presenter.putGroupValue(key, fullScreen);
        }
    }

    public void setSize(boolean fullScreen, int width, int height) {
        if (owner != null) {
            owner.onPlayerSizeChanged(width, height);
        }
    }

    public void seekTo(int msec, boolean fast) {
        if (presenter != null) {
            presenter.seekTo(msec, fast);
        }
    }

    public void pause() {
        if (presenter != null) {
            presenter.pause();
        }
    }

    public void resume() {
        if (presenter != null) {
            presenter.start();
        }
    }

    public void destroy() {
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        activity = null;
    }

    /** Lets go of the screen; the next attach starts afresh. */
    public void detach() {
        owner = null;
        container = null;
        synchronized (PlayerController.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private VideoItemModel currentVideo() {
        ArrayList<VideoItemModel> videos = course == null ? null : course.getVideoObj();
        if (videos == null || videoIndex < 0 || videoIndex >= videos.size()) {
            return null;
        }
        return videos.get(videoIndex);
    }

    @Override
    public void onPlayerCompleted() {
        if (owner != null) {
            owner.onVideoPlayChanged(false);
        }
    }

    @Override
    public void onPlayerError() {
        if (owner != null) {
            owner.onVideoPlayChanged(false);
        }
    }

    @Override
    public void onPlayerPrepared() {
        if (owner != null) {
            owner.hideLoadingDelayed();
            owner.onVideoPlayChanged(true);
        }
    }
}
