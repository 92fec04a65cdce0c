/*
 * Closes and forgets the paint activity's export progress dialog when present, then sets
 * publishing to false in every case, even with no dialog.
 */
package net.evretro.hsjpro.activities;

class PaintDismissRunnable implements Runnable {
    final PaintActivity activity;
    PaintDismissRunnable(PaintActivity activity) {
        this.activity = activity;
    }
        @Override
        public void run() {
            if (activity.exportProgressDialog != null) {
                activity.exportProgressDialog.dismiss();
                activity.exportProgressDialog = null;
            }
            activity.publishing = false;
        }
    }
