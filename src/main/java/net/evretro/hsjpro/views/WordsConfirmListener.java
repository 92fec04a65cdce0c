package net.evretro.hsjpro.views;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

public class WordsConfirmListener implements View.OnClickListener {
    public final GiveGiftView giftView;
    public final EditText text;
    public final int worldCoin;

    public WordsConfirmListener(GiveGiftView giftView, EditText text, int worldCoin) {
        this.giftView = giftView;
        this.text = text;
        this.worldCoin = worldCoin;
    }

    @Override
    public void onClick(View v) {
        GiveGiftView.setGiftWordsFor(giftView, text.getText().toString());
        if (TextUtils.isEmpty(GiveGiftView.getGiftWords(giftView))) {
            GiveGiftView.checkLoginAndSendFor(giftView, worldCoin, GiveGiftView.getGiftWords(giftView));
        } else {
            GiveGiftView.getUserManagerFor(giftView).confirm(new PayPwdCallback(this));
        }
    }
}
