package net.evretro.hsjpro.activities;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.result.LoginResult;
import net.evretro.hsjpro.utils.LoginManager;
import net.evretro.hsjpro.utils.ToastHelper;

/**
 * Callback for the user refresh: publishing is retried only after a successful refresh; failure only shows
 * an error toast.
 */
class PaintActivity$PersonInfoClickListener$PersonInfoCallback implements LoginManager.LoginListener {

    final PaintActivity$PersonInfoClickListener listener;

    PaintActivity$PersonInfoClickListener$PersonInfoCallback(PaintActivity$PersonInfoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(LoginResult result) {
        ToastHelper.showResMessage(R.string.get_person_info_success, ToastHelper.ToastType.INFO);
        // The publish type comes from the click listener, not from the login result.
        listener.activity.tryPublish(listener.personId);
    }

    @Override
    public void onError(String error) {
        ToastHelper.showResMessage(R.string.get_person_info_failed, ToastHelper.ToastType.ERROR);
    }

    @Override
    public void onStart() {
    }
}
