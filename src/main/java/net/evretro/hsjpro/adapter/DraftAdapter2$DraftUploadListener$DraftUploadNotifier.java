package net.evretro.hsjpro.adapter;

import android.app.Dialog;

import net.evretro.hsjpro.app.DraftStore;
import net.evretro.hsjpro.clouddraft.CloudDraftStoreImpl;

/**
 * Runs on the UI thread for one draft event. Only event types 3 and 2 act; any other type does
 * nothing and leaves the listener registered.
 */
public class DraftAdapter2$DraftUploadListener$DraftUploadNotifier implements Runnable {
    public final DraftAdapter2$DraftUploadListener owner;
    public final int eventType;
    public final DraftStore.DraftEventListener selfListener;

    @Override
    public void run() {
        int i = this.eventType;
        if (i == 3) {
            // Unregistering first makes sure a later event for the same draft cannot show the
            // error or open the draft a second time.
            CloudDraftStoreImpl.INSTANCE.removeOnDraftEventListener(this.selfListener);
            Dialog dialog = this.owner.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            DraftAdapter2.showUploadErrorFor(this.owner.adapter, this.owner.draft);
        } else if (i == 2) {
            CloudDraftStoreImpl.INSTANCE.removeOnDraftEventListener(this.selfListener);
            Dialog dialog2 = this.owner.dialog;
            if (dialog2 != null) {
                dialog2.dismiss();
            }
            // Type 2 dismisses the dialog and opens the draft, passing true.
            DraftAdapter2.openDraftFor(this.owner.adapter, this.owner.draft, true);
        }
    }

    public DraftAdapter2$DraftUploadListener$DraftUploadNotifier(DraftAdapter2$DraftUploadListener owner, int eventType, DraftStore.DraftEventListener selfListener) {
        this.owner = owner;
        this.eventType = eventType;
        this.selfListener = selfListener;
    }
}
