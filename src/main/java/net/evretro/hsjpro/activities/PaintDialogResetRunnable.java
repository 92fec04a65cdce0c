/*
 * Dismisses the paint activity's export progress dialog if one is showing and drops the reference,
 * then clears publishing whether or not a dialog existed.
 */
package net.evretro.hsjpro.activities;

class PaintDialogResetRunnable implements Runnable {
    final PaintActivity activity;
    PaintDialogResetRunnable(PaintActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        // 关闭进度对话框
        if (activity.exportProgressDialog != null) {
            activity.exportProgressDialog.dismiss();
            // Nulling the field keeps a later run from dismissing the same dialog twice.
            activity.exportProgressDialog = null;
        }
        activity.publishing = false;
    }
}
