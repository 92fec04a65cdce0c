package helpers;

import net.evretro.hsjpro.activities.BaseActivity;
import net.evretro.hsjpro.activities.ToolKeySettingActivity;
import net.evretro.hsjpro.fragments.BaseDialogFragment;
import net.evretro.hsjpro.fragments.ToolKeySettingFragment;
import net.evretro.hsjpro.utils.DeviceUtils;

/**
 * Opens the quick tool (shortcut) settings from a screen: a dialog on a tablet, its own screen on a phone, as the
 * painting screen does.
 */
public class ToolKeySettingOpener {
    private static final String TAG = ToolKeySettingFragment.class.getName();
    private final BaseActivity activity;

    public ToolKeySettingOpener(BaseActivity activity) {
        this.activity = activity;
    }

    public void showDialog() {
        if (DeviceUtils.isTablet()) {
            BaseDialogFragment.removeFragment(activity.getSupportFragmentManager(), TAG);
            ToolKeySettingFragment fragment = new ToolKeySettingFragment();
            fragment.setFullScreen(false);
            fragment.setCancelable(false);
            android.os.Bundle bundle = new android.os.Bundle();
            bundle.putBoolean(BaseDialogFragment.argKey, false);
            fragment.setArguments(bundle);
            fragment.show(activity.getSupportFragmentManager(), TAG);
        } else {
            ToolKeySettingActivity.start(activity);
        }
    }
}
