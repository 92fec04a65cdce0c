package wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.launch.SerialNumbers;
import net.evretro.hsjpro.model.result.Wallet;
import net.evretro.hsjpro.views.VerificationCodeView;

import cn.zenvano.painttools.utils.ToastHelper;
import listener.ConfirmListener;
import listener.RetryListener;

/**
 * The signed-in user's world-coin wallet (AppState.wallet) for what is paid with coins (VIP, gifts): loads the
 * balance, checks a payment against it, asks for the pay password and explains the server's wallet errors
 * (54: wrong pay password, 55: not enough coins).
 */
public class WalletManager {
    private final Context context;
    private int errorCode;

    public WalletManager(Context context) {
        this.context = context;
    }

    /** Whether the user's data (and so the wallet's owner) has been loaded from the server. */
    public boolean isLoggedIn() {
        return AppState.loginUser.hasLogin() && AppState.loginUser.getStatus() == 1;
    }

    public Wallet getWallet() {
        return AppState.wallet;
    }

    public void setWallet(Wallet wallet) {
        AppState.wallet = wallet;
    }

    public void getUserBalance(SerialNumbers.BalanceCallback callback) {
        SerialNumbers.fetchBalance(AppState.loginUser.getId(), callback);
    }

    /**
     * Checks a payment of price coins: 0 when it can't be paid now (the user was told why: no wallet loaded,
     * no phone bound, too few coins), 2 when the pay password must be entered first (askPassword and a pay
     * password is set), 1 to pay at once.
     */
    public int checkBalanceState(int price, boolean askPassword, int toUserId, boolean unused) {
        Wallet wallet = getWallet();
        if (wallet == null) {
            ToastHelper.showNormalResource(R.string.settings_wallet_not_loaded);
            return 0;
        }
        if (!wallet.isIsPhoneSeted()) {
            showMessage(R.string.not_bind_phone_tip, null);
            return 0;
        }
        if (wallet.getBalance() < price) {
            showMessage(R.string.settings_wallet_coin_lack, null);
            return 0;
        }
        return askPassword && wallet.isIsPayPwdSeted() ? 2 : 1;
    }

    /** Asks for the pay password of a payment of price coins; the entered code goes to listener. */
    public void verifyPayPassword(int price, final VerificationCodeView.CompleteListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pay_password, null, false);
        VerificationCodeView codeView = view.findViewById(R.id.verification_code_view);
        final CommonDialog dialog = new CommonDialog.Builder(context)
                .setTitle(R.string.wallet_set_paypwd)
                .setContentView(view)
                .setNegativeButton(R.string.cancel, null)
                .create();
        codeView.setOnCompleteListener(new VerificationCodeView.CompleteListener() {
            @Override
            public void onInputComplete(String code) {
                dialog.dismiss();
                listener.onInputComplete(code);
            }

            @Override
            public void onCleared() {
                listener.onCleared();
            }
        });
        dialog.show();
    }

    /** Goes on (listener) once the wallet is loaded and the account has a phone bound, as coin payments need. */
    public void confirm(final ConfirmListener listener) {
        Wallet wallet = getWallet();
        if (wallet == null) {
            getUserBalance(new SerialNumbers.BalanceCallback() {
                @Override
                public void onSuccess(Wallet loaded) {
                    setWallet(loaded);
                    confirm(listener);
                }

                @Override
                public void onFailed() {
                    ToastHelper.showNormalResource(R.string.settings_wallet_not_loaded);
                }
            });
        } else if (!wallet.isIsPhoneSeted()) {
            showMessage(R.string.not_bind_phone_tip, null);
        } else {
            listener.onConfirmed();
        }
    }

    /** Explains a wallet error of the server (54, 55); retry runs when the user closes the explanation. */
    public void handleError(int code, final RetryListener retry) {
        errorCode = code;
        showMessage(errorCode == 54 ? R.string.settings_wallet_pwd_wrong : R.string.settings_wallet_coin_lack, retry);
    }

    public void clearError() {
        errorCode = 0;
    }

    /** A coin payment went through: the balance held is no longer right, the next check loads it again. */
    public void clearPendingOrder() {
        AppState.wallet = null;
    }

    private void showMessage(int messageId, final RetryListener retry) {
        new CommonDialog.Builder(context)
                .setMessage(messageId)
                .setSingleButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (retry != null) {
                            retry.onRetry();
                        }
                    }
                })
                .create().show();
    }
}
