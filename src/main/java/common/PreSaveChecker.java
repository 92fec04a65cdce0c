package common;

import android.app.Activity;

import callback.PreSaveCallback;

import com.vondear.rxtools.RxNetTool;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.utils.ToastHelper;

/**
 * Checked before the profile is saved (its picture uploaded and its fields sent): the device must be online;
 * otherwise the user is told to connect and nothing is sent.
 */
public class PreSaveChecker {

    private final Activity activity;

    public PreSaveChecker(Activity activity) {
        this.activity = activity;
    }

    public void check(PreSaveCallback callback) {
        if (RxNetTool.isConnected(activity)) {
            callback.onPassed();
        } else {
            ToastHelper.show(R.string.connect_net_to_retry, ToastHelper.ToastType.WARNING);
        }
    }
}
