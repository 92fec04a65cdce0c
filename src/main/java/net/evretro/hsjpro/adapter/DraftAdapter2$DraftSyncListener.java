package net.evretro.hsjpro.adapter;

import android.app.Dialog;

import androidx.annotation.NonNull;

import java.util.Objects;

import net.evretro.hsjpro.app.DraftStore;
import net.evretro.hsjpro.clouddraft.model.Draft;

/**
 * Filters draft events by this draft's id. The dialog it dismisses may be null.
 */
public class DraftAdapter2$DraftSyncListener extends DraftStore.DraftEventListener {
    public final DraftAdapter2 adapter;
    public final Draft draft;
    public final Dialog dialog;

    // Only events of this listener's draft are passed on, on the UI thread.
    @Override
    public void onDraftEvent(@NonNull String id, int eventType) {
        super.onDraftEvent(id, eventType);
        if (Objects.equals(id, this.draft.getId())) {
            // The notifier gets this listener both as owner and as the listener to unregister.
            DraftAdapter2.getActivity(this.adapter).runOnUiThread(new DraftAdapter2$DraftSyncListener$DraftSyncNotifier(this, eventType, this));
        }
    }

    public DraftAdapter2$DraftSyncListener(DraftAdapter2 draftAdapter2, Draft draft, Dialog dialog) {
        this.adapter = draftAdapter2;
        this.draft = draft;
        this.dialog = dialog;
    }
}
