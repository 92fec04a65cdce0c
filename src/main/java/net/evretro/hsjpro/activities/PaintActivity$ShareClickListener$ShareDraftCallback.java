package net.evretro.hsjpro.activities;

import net.evretro.hsjpro.launch.LoginGuard;
import net.evretro.hsjpro.paint.views.PaintView;

/**
 * After the draft is saved, login is required before sharing. Errors and completion are ignored.
 */
class PaintActivity$ShareClickListener$ShareDraftCallback implements PaintView.DraftOperationListener {

    final PaintActivity$ShareClickListener listener;

    PaintActivity$ShareClickListener$ShareDraftCallback(PaintActivity$ShareClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(int reason) {

    }

    @Override
    public void onSaved() {
        LoginGuard.requireLoginForResult(listener.activity.mActivity, listener.requestCode);
    }
}
