package net.evretro.hsjpro.views;

import listener.ConfirmListener;

public class PayPwdCallback implements ConfirmListener {
    public final WordsConfirmListener listener;

    public PayPwdCallback(WordsConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfirmed() {
        GiveGiftView.checkLoginAndSendFor(listener.giftView, listener.worldCoin, GiveGiftView.getGiftWords(listener.giftView));
    }
}
