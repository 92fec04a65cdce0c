package net.evretro.hsjpro.adapter;

import android.app.Dialog;

import net.evretro.hsjpro.app.DraftStore;
import net.evretro.hsjpro.clouddraft.CloudDraftStoreImpl;

/**
 * Runs on the UI thread. Type 3 shows the download error and type 2 opens the draft. Other types
 * are ignored and the listener stays registered.
 */
public class DraftAdapter2$DraftSyncListener$DraftSyncNotifier implements Runnable {
    public final DraftAdapter2$DraftSyncListener owner;
    public final int eventType;
    public final DraftStore.DraftEventListener selfListener;

    @Override
    public void run() {
        int i = this.eventType;
        if (i == 3) {
            // Unregistering before the dialog work keeps a repeated event from running the same
            // outcome again.
            CloudDraftStoreImpl.INSTANCE.removeOnDraftEventListener(this.selfListener);
            Dialog dialog = this.owner.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            DraftAdapter2.getDownloadErrorDialog(this.owner.adapter, this.owner.draft);
        } else if (i == 2) {
            CloudDraftStoreImpl.INSTANCE.removeOnDraftEventListener(this.selfListener);
            Dialog dialog2 = this.owner.dialog;
            if (dialog2 != null) {
                dialog2.dismiss();
            }
            DraftAdapter2.openDraftFor(this.owner.adapter, this.owner.draft, true);
        }
    }

    public DraftAdapter2$DraftSyncListener$DraftSyncNotifier(DraftAdapter2$DraftSyncListener owner, int eventType, DraftStore.DraftEventListener selfListener) {
        this.owner = owner;
        this.eventType = eventType;
        this.selfListener = selfListener;
    }
}
