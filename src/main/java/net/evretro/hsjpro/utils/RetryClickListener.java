package net.evretro.hsjpro.utils;

import android.view.View;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.callback.Callback;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.launch.SerialNumbers;
import net.evretro.hsjpro.model.result.Wallet;

class RetryClickListener implements View.OnClickListener{
    final WalletGuard guard;
    final Callback callback;

    RetryClickListener(WalletGuard guard, Callback callback) {
        this.guard =guard;
        this.callback =callback;
    }
    @Override
    public void onClick(View v) {
        guard.fetchWallet(new SerialNumbers.BalanceCallback() {
            @Override
            public void onFailed() {
                ToastHelper.showToast(StringDecryptor.decrypt(""));
            }

            @Override
            public void onSuccess(Wallet wallet) {
                if (wallet != null) {
                    // 给个全局的钱包信息
                    AppState.wallet = wallet;
                    guard.wallet = wallet;
                    guard.runWhenPhoneBound(callback);
                } else {
                    ToastHelper.showToast(StringDecryptor.decrypt(""));
                }
            }
        });
    }
}
