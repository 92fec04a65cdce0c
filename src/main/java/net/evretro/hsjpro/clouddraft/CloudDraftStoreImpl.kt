package net.evretro.hsjpro.clouddraft

import codec.StringDecoder
import logging.LogUtils
import net.evretro.hsjpro.app.DraftCallback
import net.evretro.paintlib.model.DrawInfo
import session.UserSession
import net.evretro.hsjpro.common.AppState

/**
 * Uploads one local draft to cloud storage, reporting progress and failures through sync state,
 * the event notifier and the optional callback.
 */
object CloudDraftStoreImpl {
    suspend fun saveLocalDraftToCloud(
        draftId: String,
        drawInfo: DrawInfo,
        commonCallback: DraftCallback<Boolean>?
    ) {
        // Any exception thrown below is caught here: the sync state is set to 3 and the message is
        // logged instead of propagating to the caller.
        kotlin.runCatching {
            //校验草稿是否合法
            if (!isDrawInfoValid(drawInfo)) {
                setDraftSyncState(draftId, 3, StringDecoder.decode("gP7jl9rQh+zajc/qleLAhcrhjePmlt/K"), 43)
                getDraftEventNotifier().onDraftProgress(draftId, -1, StringDecoder.decode("ju/Alc7vhODfjMn7leLjh93V"))
                commonCallback?.onError(-1, StringDecoder.decode("ju/Alc7vhODfjMn7leLjh93V"))
                return
            }

            // State 1 marks the draft as in progress before any network call.
            setDraftSyncState(draftId, 1, "")
            // A failed free-size query is swallowed so the upload still proceeds.
            kotlin.runCatching {
                getCloudService().queryFreeSize(AppState.loginUser.id)

            }.getOrNull()?.let {
                if (it.isSuccess) {
                    setFreeSize(it.data)
                    // 更新存储空间大小
                    remoteStoreInfo?.also { it.freeSize = getFreeSize() }
                    syncFreeSizeToCloud()
                }
            }

            kotlin.runCatching {
                getFileTaskManager().uploadDraftWithDefaults(drawInfo)

            }.let {
                // Success requires both no exception and a true result; a false return is treated
                // as a failure.
                if (it.isSuccess && it.getOrNull() == true) {

                    commonCallback?.onSuccess(it.getOrNull() == true)
                } else {
                    // A draft that never reached the cloud is deleted locally; one already
                    // uploaded keeps its record and is marked failed (state 3).
                    if (!isDraftUploaded(draftId)) {
                        deleteDraft(draftId)
                    } else {
                        val errorMessage =
                            it.exceptionOrNull()?.message ?: StringDecoder.decode("jfvxlcnVhcj6jM/KlMnUhPrRjdfbmMbK")
                        setDraftSyncState(draftId, 3, errorMessage)
                    }

                    // The caller and notifier always receive an error, whichever branch ran above.
                    val errorMessage =
                        it.exceptionOrNull()?.message ?: StringDecoder.decode("jfvxlcnVhcj6jM/KlMnUhPrRjdfbmMbK")
                    getDraftEventNotifier().onDraftProgress(draftId, -1, errorMessage)
                    commonCallback?.onError(-1, errorMessage)
                }
            }
        }.onFailure {
            setDraftSyncState(draftId, 3, it.message.toString())
            getDraftEventNotifier().onDraftProgress(draftId, -1, it.message.toString())
            LogUtils.log(getTag(), StringDecoder.decode("GxIcFT4AAhEcLAELFgY7DjMcBwYOUBcdEx8CUg==") + it.message)
        }
    }
}
