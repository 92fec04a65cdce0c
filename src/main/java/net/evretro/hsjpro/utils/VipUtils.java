package net.evretro.hsjpro.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;

public class VipUtils {
    /**
     * 根据vipId返回对应的配额：vipId>=3为10，>=1为5，否则为1
     */
    public static int getVipQuota() {
        return AppState.loginUser.getVipId() >= 3 ? 10 : (AppState.loginUser.getVipId() >= 1 ? 5 : 1);
    }

    public static boolean isVip() {
        return AppState.loginUser.getVipId() > 0;
    }

    public static void showMemberDialog(Activity activity, int from_cont, final View.OnClickListener confirmListener) {
        new AlertDialog.Builder(activity)
                .setCancelable(true)
                .setTitle(R.string.hint)
                .setMessage(R.string.memeber_func_hint)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(confirmListener != null) {
                            confirmListener.onClick(null);
                        }
                    }
                })
                .create()
                .show();
    }
}
