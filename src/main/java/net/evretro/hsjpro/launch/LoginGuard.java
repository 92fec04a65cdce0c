package net.evretro.hsjpro.launch;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.activities.LoginActivity;
import net.evretro.hsjpro.common.AppState;

public class LoginGuard {
    public static boolean requireLogin(Activity activity) {
        if (!AppState.loginUser.hasLogin()) {
            activity.startActivityForResult(new Intent(activity, LoginActivity.class), 9762);
            return true;
        }
        return false;
    }

    public static boolean requireLoginForFragment(Fragment fragment, int requestCode) {
        if (!AppState.loginUser.hasLogin()) {
            fragment.startActivityForResult(new Intent(fragment.getActivity(), LoginActivity.class), requestCode);
            return true;
        }
        return false;
    }

    public static boolean requireLoginForResult(Activity activity, int requestCode) {
        if (!AppState.loginUser.hasLogin()) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra(StringDecryptor.decrypt(""), requestCode);
            activity.startActivityForResult(intent, 9762);
            return true;
        }
        return false;
    }

    /** Opens the sign-in for a guest, answering under the caller's own request code. */
    public static boolean launchForResult(Activity activity, int requestCode) {
        if (!AppState.loginUser.hasLogin()) {
            activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
            return true;
        }
        return false;
    }

    /** Opens the phone sign-in screen for a result, telling it where the sign-in came from. */
    public static void checkAndLaunch(Activity activity, int source, int requestCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(StringDecryptor.decrypt(""), source);
        activity.startActivityForResult(intent, requestCode);
    }
}
