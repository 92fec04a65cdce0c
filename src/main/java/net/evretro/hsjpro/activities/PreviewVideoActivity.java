package net.evretro.hsjpro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;

import media.player.video.core.assist.VideoPlayer;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;

public class PreviewVideoActivity extends BaseActivity {
    @BindView(R.id.flVideoContainer)
    FrameLayout flVideoContainer;

    private VideoPlayer player;

    @Override
    protected void bindListener() {

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void setActiContentView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_preview_video);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (null == player) {
            player = VideoPlayer.create(this);
        }
        player.attachContext(this);

        player.setDisplayMode(this, 3, false);
        player.setLooping(true);
        player.setOption(StringDecryptor.decrypt(""), Boolean.FALSE);

        player.getConfig().putBoolean(StringDecryptor.decrypt(""), true);
        player.attachContainer(flVideoContainer);
        player.setOnPlayerEventListener(new OnPlayerEventListener() {
            @Override
            public void onPlayerEvent(int eventCode, Bundle bundle) {
                if (eventCode == PLAYER_EVENT_ON_PLAY_COMPLETE) {
                    player.replay(0);
                } else if (eventCode == PLAYER_EVENT_ON_VIDEO_RENDER_START) {
                    dismissBaseLoadingDialog();
                }
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            String videoUrl = intent.getStringExtra(StringDecryptor.decrypt(""));
            if (!TextUtils.isEmpty(videoUrl)) {
                player.play(new DataSource(videoUrl, true));
            }
        }
        showBaseLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            if (player.getState() == 6) {
                return;
            }
            if (player.isInPlaybackState() || player.getState() == VideoPlayer.STATE_INITIALIZED) {
                player.pause();
            } else {
                player.stop();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            if (player.getState() == 6) {
                return;
            }
            boolean isInBackgroundState = player.isInBackground();
            if ((player.isInPlaybackState() || player.getState() == VideoPlayer.STATE_INITIALIZED) && isInBackgroundState) {
                player.resume();
            }
        }
    }
}
