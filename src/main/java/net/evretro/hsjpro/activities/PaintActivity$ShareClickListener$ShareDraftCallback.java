/*
 * Continues a share after its draft save. Only a successful save asks for login with the
 * listener's request code; a skipped or failed save ends the share silently.
 */
package net.evretro.hsjpro.activities;

import net.evretro.hsjpro.launch.LoginGuard;
import net.evretro.hsjpro.paint.views.PaintView;

class PaintActivity$ShareClickListener$ShareDraftCallback implements PaintView.DraftOperationListener {

    final PaintActivity$ShareClickListener listener;

    PaintActivity$ShareClickListener$ShareDraftCallback(PaintActivity$ShareClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSaveSkipped() {

    }

    @Override
    public void onSaveFailed(int reason) {

    }

    @Override
    public void onSaveSucceeded() {
        LoginGuard.requireLoginForResult(listener.activity.mActivity, listener.requestCode);
    }
}
