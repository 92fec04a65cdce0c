package net.evretro.hsjpro.views;

public class VerifyCodeCallback implements VerificationCodeView.CompleteListener {
    public final GiftSendTask task;

    public VerifyCodeCallback(GiftSendTask task) {
        this.task = task;
    }

    @Override
    public void onInputComplete(String verificationCode) {
        // 验证码输入完成后发送礼物
        GiveGiftView.sendGiftFor(task.view, task.words, verificationCode);
    }

    @Override
    public void onCleared() {

    }

}
