package net.evretro.hsjpro.utils;

import android.app.Activity;
import android.content.Context;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.callback.Callback;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.launch.SerialNumbers;
import net.evretro.hsjpro.model.result.Wallet;

public class WalletGuard {
    private final Context context;
    Wallet wallet;

    public WalletGuard(Context context) {
        this.context = context;
    }

    final void runWhenPhoneBound(Callback callback) {
        // 检查是否绑定手机
        if (!AppState.wallet.isIsPhoneSeted()) {
            showBindPhoneDialog(callback);
            return;
        }
        if (callback != null) {
            if (this.context != null && (this.context instanceof Activity)) {
                Activity  activity = (Activity)this.context;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish();
                    }
                });
            } else {
                callback.onFinish();
            }
        }
    }

    public void ensureWallet(final Callback callback) {
        // 如果已经有钱包信息
        if (AppState.wallet != null) {
            runWhenPhoneBound(callback);
            return;
        }
        // 没有钱包信息时从后台获取
        fetchWallet(new SerialNumbers.BalanceCallback() {
            @Override
            public void onFailed() {
                ToastHelper.showToast(StringDecryptor.decrypt(""));
            }

            @Override
            public void onSuccess(Wallet wallet) {
                if (wallet != null) {
                    // 给个全局的钱包信息
                    AppState.wallet = wallet;
                    WalletGuard.this.wallet = wallet;
                    runWhenPhoneBound(callback);
                } else {
                    ToastHelper.showToast(StringDecryptor.decrypt(""));
                }
            }
        });
    }

    // 请求后台更新wallet信息
    public void fetchWallet(SerialNumbers.BalanceCallback callback) {
        SerialNumbers.fetchBalance(AppState.loginUser.getId(), callback);
    }

    // 弹出绑定手机提示框
    public void showBindPhoneDialog(final Callback callback) {
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setMessage(ResourceUtils.getString(R.string.not_bind_phone_tip));
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.retry, new RetryClickListener(this, callback));
        builder.create().show();
    }


}
