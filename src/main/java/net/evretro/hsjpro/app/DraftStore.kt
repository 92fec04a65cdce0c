package net.evretro.hsjpro.app

import net.evretro.hsjpro.clouddraft.model.CloudDraft
import net.evretro.hsjpro.clouddraft.model.CloudDraftFolder
import net.evretro.paintlib.model.DrawInfo

/**
 * The listeners of the cloud draft store (CloudDraftStoreImpl). A DraftEventListener hears every
 * store event; by default a state change, an error or a removal of a draft is passed on as
 * onDraftEvent(draftId, state) (state 1 syncing, 2 done, 3 failed). A DraftListener only wants the
 * loaded folders and drafts.
 */
interface DraftStore {

    abstract class DraftEventListener {
        open fun onDraftEvent(id: String, eventType: Int) {}

        open fun onFoldersAndDraftsLoaded(list: Pair<List<CloudDraftFolder>, List<CloudDraft>>?) {}

        open fun onDraftError(draftId: String) {
            onDraftEvent(draftId, 3)
        }

        open fun onDraftProgress(draftId: String, state: Int, downloadTotal: String) {}

        open fun onDraftStateChanged(draftId: String, state: Int, extra: String) {
            onDraftEvent(draftId, state)
        }

        open fun onDraftRemoved(draftId: String, type: Int) {}

        open fun onDraftUpdated(draftId: String, cloudDraft: CloudDraft?, drawInfo: DrawInfo?, newDraft: CloudDraft) {}

        open fun onDraftsBatchUpdated(cloudDrafts: MutableList<CloudDraft>, drawInfos: List<DrawInfo>) {}
    }

    abstract class DraftListener : DraftEventListener() {
        abstract fun onDraftsLoaded(data: Pair<List<CloudDraftFolder>, List<CloudDraft>>?)

        override fun onFoldersAndDraftsLoaded(list: Pair<List<CloudDraftFolder>, List<CloudDraft>>?) {
            onDraftsLoaded(list)
        }
    }
}
