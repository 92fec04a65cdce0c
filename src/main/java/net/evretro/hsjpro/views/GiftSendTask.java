package net.evretro.hsjpro.views;

public class GiftSendTask implements Runnable {
    public final int worldCoin;
    public final String words;
    public final GiveGiftView view;

    public GiftSendTask(GiveGiftView view, int worldCoin, String words) {
        this.view = view;
        this.worldCoin = worldCoin;
        this.words = words;
    }

    @Override
    public void run() {
        int resultCode = GiveGiftView.getUserManagerFor(view).checkBalanceState(worldCoin, false, 0, false);
        if (resultCode == 2) {
            // 需要验证码
            GiveGiftView.getUserManagerFor(view).verifyPayPassword(worldCoin, new VerifyCodeCallback(this));
        } else if (resultCode == 1) {
            GiveGiftView.sendGiftFor(view, words, "");
        }
    }
}
