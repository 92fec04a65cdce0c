/*
 * On click, saves the draft first when checkShouldSave returns true, and asks for login only after
 * that save succeeds. When there is nothing to save, it asks for login at once with the same
 * request code.
 */
package net.evretro.hsjpro.activities;

import android.view.View;

import net.evretro.hsjpro.launch.LoginGuard;

class PaintActivity$ShareClickListener implements View.OnClickListener {

    final PaintActivity activity;
    final int requestCode;

    PaintActivity$ShareClickListener(PaintActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(View v) {
        if (activity.paintView.checkShouldSave()) {
            activity.paintView.beginSaveDraft(new PaintActivity$ShareClickListener$ShareDraftCallback(this), false);
        } else {
            LoginGuard.requireLoginForResult(activity.mActivity, requestCode);
        }
    }
}
