/*
 * Fans out each draft store event to the listeners registered on CloudDraftStoreImpl. Every
 * override fetches the current listener list when its event arrives, then passes the arguments
 * unchanged to each listener in list order. No override adds state or changes data. Each loop runs
 * inside runCatching, so an exception from a listener is swallowed. That exception also ends
 * delivery to the listeners after it for that event.
 */
package net.evretro.hsjpro.clouddraft

import net.evretro.hsjpro.app.DraftStore
import net.evretro.hsjpro.clouddraft.model.CloudDraft
import net.evretro.hsjpro.clouddraft.model.CloudDraftFolder
import net.evretro.paintlib.model.DrawInfo

/**
 * Listeners added to or removed from CloudDraftStoreImpl take effect on the next event, because
 * the list is read again each time.
 */
class CloudDraftListenerBroadcaster : DraftStore.DraftEventListener() {
    override fun onFoldersAndDraftsLoaded(list: Pair<List<CloudDraftFolder>, List<CloudDraft>>?) {
        // A null pair is passed on as null. Any exception is dropped silently, so callers of this
        // method never see it.
        runCatching {
            CloudDraftStoreImpl.getDraftEventListeners().forEach {
                it.onFoldersAndDraftsLoaded(list)
            }
        }
    }

    override fun onDraftError(draftId: String) {
        runCatching {
            CloudDraftStoreImpl.getDraftEventListeners().forEach {
                it.onDraftError(draftId)
            }
        }
    }

    override fun onDraftProgress(
        draftId: String,
        state: Int,
        downloadTotal: String
    ) {
        runCatching {
            CloudDraftStoreImpl.getDraftEventListeners().forEach {
                it.onDraftProgress(draftId, state,downloadTotal)
            }
        }
    }

    override fun onDraftStateChanged(
        draftId: String,
        state: Int,
        extra: String
    ) {
        runCatching {
            CloudDraftStoreImpl.getDraftEventListeners().forEach {
                it.onDraftStateChanged(draftId, state,extra)
            }
        }
    }

    override fun onDraftRemoved(
        draftId: String,
        type: Int
    ) {
        runCatching {
            CloudDraftStoreImpl.getDraftEventListeners().forEach {
                it.onDraftRemoved(draftId, type)
            }
        }
    }

    override fun onDraftUpdated(
        draftId: String,
        cloudDraft: CloudDraft?,
        drawInfo: DrawInfo?,
        newDraft: CloudDraft
    ) {
        runCatching {
            CloudDraftStoreImpl.getDraftEventListeners().forEach {
                it.onDraftUpdated(draftId, cloudDraft,drawInfo,newDraft )
            }
        }
    }

    /**
     * The mutable draft list goes to every listener as the same object, so a change one listener
     * makes is seen by the listeners after it.
     */
    override fun onDraftsBatchUpdated(cloudDrafts: MutableList<CloudDraft>, drawInfos: List<DrawInfo>) {
        runCatching {
            CloudDraftStoreImpl.getDraftEventListeners().forEach {
                it.onDraftsBatchUpdated(cloudDrafts,drawInfos)
            }
        }
    }

}
