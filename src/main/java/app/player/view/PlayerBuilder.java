package app.player.view;

import android.content.Context;

import com.kk.taurus.avplayer.cover.ControllerCover;
import com.kk.taurus.avplayer.cover.ErrorCover;
import com.kk.taurus.playerbase.OooO0o.OooOO0O;
import com.kk.taurus.playerbase.OooO0o.Oooo000;

/**
 * One shared instance. Every getInstance call overwrites completeCoverEnabled for all later
 * builds.
 */
public class PlayerBuilder {

    private static PlayerBuilder instance;

    private boolean completeCoverEnabled;

    private PlayerBuilder() {
    }

    public static PlayerBuilder getInstance(boolean completeCoverEnabled) {
        if (instance == null) {
            synchronized (PlayerBuilder.class) {
                if (instance == null) {
                    instance = new PlayerBuilder();
                }
            }
        }
        // 设置是否需要播放器结束后的界面
        instance.setCompleteCoverEnabled(completeCoverEnabled);
        return instance;
    }

    public Oooo000 build(Context context) {
        return buildWithListener(context, null);
    }

    public Oooo000 buildWithListener(Context context, OooOO0O listener) {
        // Covers are added under fixed keys in this order: controller_cover, complete_cover only
        // when enabled, then error_cover. The flag's value at build time decides the set.
        Oooo000 receiverGroup = new Oooo000(listener);
        // 控制栏的界面
        receiverGroup.OooO0oO(
                "controller_cover",
                new ControllerCover(context, completeCoverEnabled));
        // 是否需要播放结束的界面
        if (completeCoverEnabled) {
            // 结束后的视图
            receiverGroup.OooO0oO(
                    "complete_cover",
                    new com.kk.taurus.avplayer.cover.OooO00o_2(context));
        }
        // 错误视图
        receiverGroup.OooO0oO(
                "error_cover",
                new ErrorCover(context));
        return receiverGroup;
    }

    public void setCompleteCoverEnabled(boolean enabled) {
        this.completeCoverEnabled = enabled;
    }
}
