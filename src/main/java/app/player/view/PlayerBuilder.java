/*
 * Builds a ReceiverGroup holding a controller cover, an optional complete cover and an error
 * cover. One shared builder is used, and its complete-cover flag is reset on every getInstance
 * call.
 */
package app.player.view;

import android.content.Context;

import com.kk.taurus.avplayer.cover.CompleteCover;
import com.kk.taurus.avplayer.cover.ControllerCover;
import com.kk.taurus.avplayer.cover.ErrorCover;
import com.kk.taurus.playerbase.receiver.GroupValue;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;

public class PlayerBuilder {

    private static PlayerBuilder instance;

    private boolean completeCoverEnabled;

    private PlayerBuilder() {
    }

    /**
     * The flag is overwritten on each call, so the value from the most recent getInstance applies
     * to every later build.
     */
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

    public ReceiverGroup build(Context context) {
        return buildWithListener(context, null);
    }

    /**
     * build() passes null for the listener. The same completeCoverEnabled value goes to
     * ControllerCover and decides whether the complete cover is added. For example, false yields
     * only the controller and error covers.
     */
    public ReceiverGroup buildWithListener(Context context, GroupValue listener) {
        ReceiverGroup receiverGroup = new ReceiverGroup(listener);
        // 控制栏的界面
        receiverGroup.addReceiver(
                "controller_cover",
                new ControllerCover(context, completeCoverEnabled));
        // 是否需要播放结束的界面
        if (completeCoverEnabled) {
            // 结束后的视图
            receiverGroup.addReceiver(
                    "complete_cover",
                    new CompleteCover(context));
        }
        // 错误视图
        receiverGroup.addReceiver(
                "error_cover",
                new ErrorCover(context));
        return receiverGroup;
    }

    public void setCompleteCoverEnabled(boolean enabled) {
        this.completeCoverEnabled = enabled;
    }
}
