package event;

/**
 * Posted when the signed-in user has bound a WeChat account (WXEntryActivity); carries its nickname.
 */
public class WechatBindEvent {
    public final String nickname;

    public WechatBindEvent(String nickname) {
        this.nickname = nickname;
    }
}
