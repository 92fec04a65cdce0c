/*
 * A click refreshes the current user through LoginManager with a PersonInfoCallback, which calls
 * tryPublish with personId only after the refresh succeeds.
 */
package net.evretro.hsjpro.activities;

import android.view.View;

import net.evretro.hsjpro.utils.LoginManager;

/**
 * Retries publishing only after refreshing the current user.
 */
class PaintActivity$PersonInfoClickListener implements View.OnClickListener {
    final PaintActivity activity;
    final int personId;

    PaintActivity$PersonInfoClickListener(PaintActivity activity, int personId) {
        this.activity = activity;
        this.personId = personId;
    }

    @Override
    public void onClick(View v) {
        LoginManager.getInstance().refreshUser(new PaintActivity$PersonInfoClickListener$PersonInfoCallback(this));
    }
}
