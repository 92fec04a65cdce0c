/*
 * Routes the result of a PaintView draft operation. On success it goes on to save the photos
 * draft, passing dismissOnSave through. On failure it shows an error toast with the numeric code
 * appended. When the save is skipped it runs onComplete.
 */
package net.evretro.hsjpro.activities;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.paint.views.PaintView;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.ToastHelper;

class PaintSaveCallback implements PaintView.DraftOperationListener {
    final PaintActivity paintActivity;
    final boolean dismissOnSave;
    final Runnable onComplete;
    PaintSaveCallback(PaintActivity paintActivity, boolean dismissOnSave, Runnable onComplete) {
        this.paintActivity = paintActivity;
        this.dismissOnSave = dismissOnSave;
        this.onComplete = onComplete;
    }
        @Override
        public void onSaveSucceeded() {
            paintActivity.savePhotosDraft(false, "", dismissOnSave);
        }

        @Override
        public void onSaveFailed(int errorCode) {
            ToastHelper.show(ResourceUtils.getString(R.string.save_failed_error_code) + errorCode, ToastHelper.ToastType.ERROR);
        }

        @Override
        public void onSaveSkipped() {
            // Only the skipped path runs onComplete; the success and failure paths never call it.
            onComplete.run();
        }
    }
