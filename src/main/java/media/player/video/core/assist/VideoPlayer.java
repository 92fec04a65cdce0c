package media.player.video.core.assist;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;

import java.io.IOException;

/**
 * Plays one video into a container view with the platform MediaPlayer and reports PlayerBase's events
 * (render start, play complete) and states.
 */
public class VideoPlayer implements TextureView.SurfaceTextureListener {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_STARTED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_PLAYBACK_COMPLETE = 6;
    /** Display mode that fills the container (cropping the video); the others fit it inside. */
    public static final int DISPLAY_FILL = 3;

    private Context context;
    private final Bundle options = new Bundle();
    private final Bundle config = new Bundle();
    private MediaPlayer mediaPlayer;
    private TextureView textureView;
    private Surface surface;
    private OnPlayerEventListener listener;
    private int state = STATE_IDLE;
    private boolean looping;
    private boolean inBackground;
    private int displayMode;

    public static VideoPlayer create(Context context) {
        VideoPlayer player = new VideoPlayer();
        player.attachContext(context);
        return player;
    }

    public void attachContext(Context context) {
        this.context = context;
    }

    /**
     * @param displayMode DISPLAY_FILL or a mode that fits the video inside the container
     * @param fullScreen  hide the status bar of the activity
     */
    public void setDisplayMode(Activity activity, int displayMode, boolean fullScreen) {
        this.displayMode = displayMode;
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void setOption(String key, Object value) {
        options.putString(key, String.valueOf(value));
    }

    public Bundle getConfig() {
        return config;
    }

    public void attachContainer(ViewGroup container) {
        if (textureView == null) {
            textureView = new TextureView(context);
            textureView.setSurfaceTextureListener(this);
        }
        if (textureView.getParent() instanceof ViewGroup) {
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        container.addView(textureView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        this.listener = listener;
    }

    public void play(DataSource dataSource) {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(looping);
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        mediaPlayer.setOnPreparedListener(mp -> {
            state = STATE_PREPARED;
            if (inBackground) {
                state = STATE_PAUSED;
                return;
            }
            mp.start();
            state = STATE_STARTED;
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                event(OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START);
            }
            return false;
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            state = STATE_PLAYBACK_COMPLETE;
            event(OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE);
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            state = STATE_ERROR;
            return true;
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> layoutVideo(width, height));
        try {
            mediaPlayer.setDataSource(dataSource.getData());
            state = STATE_INITIALIZED;
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            state = STATE_ERROR;
        }
    }

    /** Plays again from msec. */
    public void replay(int msec) {
        if (mediaPlayer != null && state != STATE_ERROR && state != STATE_IDLE && state != STATE_STOPPED) {
            mediaPlayer.seekTo(msec);
            mediaPlayer.start();
            state = STATE_STARTED;
        }
    }

    public int getState() {
        return state;
    }

    public boolean isInPlaybackState() {
        return mediaPlayer != null && state != STATE_ERROR && state != STATE_IDLE
                && state != STATE_INITIALIZED && state != STATE_STOPPED;
    }

    /** True while playback is paused by pause() (the screen went to the background) and not resumed. */
    public boolean isInBackground() {
        return inBackground;
    }

    public void pause() {
        if (isInPlaybackState() && state == STATE_STARTED) {
            mediaPlayer.pause();
            state = STATE_PAUSED;
        }
        inBackground = true;
    }

    public void resume() {
        inBackground = false;
        if (state == STATE_PAUSED) {
            mediaPlayer.start();
            state = STATE_STARTED;
        }
    }

    public void stop() {
        if (isInPlaybackState()) {
            mediaPlayer.stop();
            state = STATE_STOPPED;
        }
    }

    public void destroy() {
        release();
        if (textureView != null && textureView.getParent() instanceof ViewGroup) {
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        textureView = null;
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        state = STATE_IDLE;
    }

    private void event(int code) {
        if (listener != null) {
            listener.onPlayerEvent(code, null);
        }
    }

    /** Sizes the video view in its container: filled (cropped) in DISPLAY_FILL, fitted otherwise. */
    private void layoutVideo(int videoWidth, int videoHeight) {
        ViewGroup container = textureView == null ? null : (ViewGroup) textureView.getParent();
        if (container == null || videoWidth <= 0 || videoHeight <= 0 || container.getWidth() <= 0) {
            return;
        }
        float sx = container.getWidth() / (float) videoWidth;
        float sy = container.getHeight() / (float) videoHeight;
        float scale = displayMode == DISPLAY_FILL ? Math.max(sx, sy) : Math.min(sx, sy);
        ViewGroup.LayoutParams lp = textureView.getLayoutParams();
        lp.width = Math.round(videoWidth * scale);
        lp.height = Math.round(videoHeight * scale);
        textureView.setLayoutParams(lp);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
