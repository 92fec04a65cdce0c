package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

import media.player.video.core.assist.VideoPlayer;

import net.evretro.hsjpro.StringDecryptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PreviewVideoActivityTest {
    private static final String VIDEO = "/sdcard/Movies/draft.mp4";

    /** The screen PublishActivity.previewVideo() opens, with the video path it puts in the intent. */
    private ActivityController<PreviewVideoActivity> open() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(4000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewVideoActivity.class);
        intent.putExtra(StringDecryptor.decrypt(""), VIDEO);
        ActivityController<PreviewVideoActivity> controller = Robolectric.buildActivity(PreviewVideoActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static MediaPlayer mediaPlayer(PreviewVideoActivity activity) {
        VideoPlayer player = ReflectionHelpers.getField(activity, "player");
        return ReflectionHelpers.getField(player, "mediaPlayer");
    }

    @Test
    public void theVideoPlaysLoopingAndTheLoadingGoesWhenItsPictureShows() {
        PreviewVideoActivity activity = open().get();
        MediaPlayer mp = mediaPlayer(activity);

        assertTrue(mp.isPlaying());
        assertTrue(mp.isLooping());
        assertEquals(1, activity.flVideoContainer.getChildCount());
        assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());

        shadowOf(mp).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);

        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingTheScreenPausesAndComingBackPlaysOn() {
        ActivityController<PreviewVideoActivity> controller = open();
        MediaPlayer mp = mediaPlayer(controller.get());

        controller.pause();
        assertFalse(mp.isPlaying());

        controller.resume();
        assertTrue(mp.isPlaying());
    }

    @Test
    public void leavingTheScreenWhileTheVideoLoadsKeepsItStillUntilComingBack() {
        String video = "/sdcard/Movies/long.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(4000, 500));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewVideoActivity.class);
        intent.putExtra(StringDecryptor.decrypt(""), video);
        ActivityController<PreviewVideoActivity> controller = Robolectric.buildActivity(PreviewVideoActivity.class, intent).setup();
        MediaPlayer mp = mediaPlayer(controller.get());

        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(mp.isPlaying());

        controller.resume();
        assertTrue(mp.isPlaying());
    }

    @Test
    public void aVideoThatCannotBeReadIsNotPlayed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewVideoActivity.class);
        intent.putExtra(StringDecryptor.decrypt(""), "/sdcard/Movies/missing.mp4");
        PreviewVideoActivity activity = Robolectric.buildActivity(PreviewVideoActivity.class, intent).setup().get();
        VideoPlayer player = ReflectionHelpers.getField(activity, "player");

        assertEquals(VideoPlayer.STATE_ERROR, player.getState());
        assertFalse(player.isInPlaybackState());
    }
}
