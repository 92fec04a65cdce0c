package listener;

/** What the course video player tells the screen it plays on (PlayerController's owner). */
public interface VideoPlayerListener {
    void openVipCenter();

    void onFullScreenToggle();

    void hideLoadingDelayed();

    void onShare();

    void onVideoLoading();

    void onVideoPlayChanged(boolean playing);

    void onPlayerVisibilityChanged(boolean visible);

    void onPlayerSizeChanged(int width, int height);
}
