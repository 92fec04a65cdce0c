package net.evretro.hsjpro.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.launch.LoginGuard;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.BaseActivity;
import net.evretro.hsjpro.activities.PaintActivity;
import net.evretro.hsjpro.activities.ReplayActivity;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.managers.ActivityStack;
import net.evretro.hsjpro.utils.LoginManager;

public class HSJActivityReceiver extends BroadcastReceiver {
    public static final String ACTION_TOKEN_EXPIRED = StringDecryptor.decrypt("");
    public static final String ACTION_JOIN_ROOM = StringDecryptor.decrypt("");
    public static final String EXTRA_TOKEN = StringDecryptor.decrypt("");
    private boolean pendingJoin = false;

    static {
        StringDecryptor.decrypt("");
    }

    private boolean showJoinBlockedDialog() {
        for (Activity activity : ActivityStack.getInstance().activityStack) {
            if (activity instanceof PaintActivity && !activity.isFinishing()) {
                CommonDialog.Builder builder = new CommonDialog.Builder(activity);
                builder.setMessage(R.string.cant_join_room_when_painting);
                builder.setPositiveButton(R.string.got_it, null);
                builder.setCancelable(true);
                builder.setCanceledOnTouchOutside(false);
                builder.setMessageGravity(Gravity.CENTER);
                builder.create().show();
                return true;
            } else if (activity instanceof ReplayActivity && !activity.isFinishing()) {
                CommonDialog.Builder builder = new CommonDialog.Builder(activity);
                builder.setMessage(R.string.cant_join_room_when_replay);
                builder.setPositiveButton(R.string.got_it, null);
                builder.setCancelable(true);
                builder.setCanceledOnTouchOutside(false);
                builder.setMessageGravity(Gravity.CENTER);
                builder.create().show();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (context instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) context;
            String action = intent.getAction();
            if (ACTION_TOKEN_EXPIRED.equals(action)) {
                if (!AppState.loginUser.hasLogin()
                        || activity.mIsShowLoginStateErrorDialog) {
                    return;
                }
                String token = intent.getStringExtra(EXTRA_TOKEN);
                if (!TextUtils.isEmpty(token)
                        && AppState.loginUser.getTokeninfo() != null) {
                    if (!token.equals(AppState.loginUser.getTokeninfo().getToken())) {
                        return;
                    }
                    activity.mIsShowLoginStateErrorDialog = true;
                    CommonDialog.Builder builder = new CommonDialog.Builder(activity);
                    builder.setMessage(R.string.need_re_login);
                    builder.setMessageGravity(Gravity.CENTER);
                    builder.setCancelable(false);
                    builder.setCanceledOnTouchOutside(false);
                    builder.setPositiveButton(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.mIsShowLoginStateErrorDialog = false;
                            LoginManager.getInstance().confirmLogout((BaseActivity) context, false);
                            LoginGuard.requireLogin((BaseActivity) context);
                        }
                    });
                    CommonDialog dialog = builder.create();
                    dialog.show();
                }
            } else if (ACTION_JOIN_ROOM.equals(action)) {
                if (showJoinBlockedDialog()) {
                    return;
                }
                if (pendingJoin) {

                }
            }
        }

    }
}
