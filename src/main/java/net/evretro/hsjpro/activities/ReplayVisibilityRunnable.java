/*
 * Makes the replay activity's watermark visible unless the replay was cancelled or the given user
 * is the logged-in user.
 */
package net.evretro.hsjpro.activities;

import android.view.View;

import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.model.result.user.BaseUser;

class ReplayVisibilityRunnable implements Runnable {
    final ReplayActivity activity;
    final BaseUser user;
    ReplayVisibilityRunnable(ReplayActivity activity, BaseUser baseUser) {
        this.activity = activity;
        this.user = baseUser;
    }
        @Override
        public void run() {
            // Returns before touching any view once the activity is marked cancelled.
            if (activity.cancelled) return;
            if (!AppState.loginUser.isSelf(user)) {
                activity.waterMark.setVisibility(View.VISIBLE);
            }
        }
    }
