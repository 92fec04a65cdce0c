/*
 * Keeps, in one process-wide object, the cloud-draft state the app shares: per-draft sync states
 * and error codes, the cloud store's sizes, cached cover addresses and the drafts handed in for
 * upload. Every change is passed on through draftEventNotifier. Uploads go through
 * saveLocalDraftToCloud, which checks the draft's folder, marks it syncing (1), refreshes the free
 * size from the cloud service, then asks the file task manager to upload and records failures as
 * 3. Database work and uploads run on AppScope's scope with the IO dispatcher.
 * restartAllErrorTasks replays failed drafts from pendingDrawInfos, so a draft can be retried only
 * after it has passed through saveLocalDraftToCloud once.
 */
package net.evretro.hsjpro.clouddraft

import codec.StringDecoder
import logging.LogUtils
import net.evretro.hsjpro.app.DraftCallback
import net.evretro.paintlib.model.DrawInfo
import session.UserSession
import net.evretro.hsjpro.common.AppState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evretro.hsjpro.DrawApplication
import net.evretro.hsjpro.app.AppDatabase
import net.evretro.hsjpro.app.AppScope
import net.evretro.hsjpro.app.DraftStore
import net.evretro.hsjpro.clouddraft.model.CloudDraft
import net.evretro.hsjpro.clouddraft.model.Draft
import net.evretro.hsjpro.clouddraft.model.RemoteDraftCloudStoreInfo
import net.evretro.hsjpro.managers.RetrofitClient
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import dao.CloudDraftDao
import dao.CloudDraftFolderDao
import kotlinx.coroutines.Job
import net.evretro.hsjpro.clouddraft.model.CloudDraftFile
import net.evretro.hsjpro.clouddraft.model.CloudDraftFileTask
import net.evretro.hsjpro.clouddraft.model.CloudDraftFolder
import java.util.concurrent.CopyOnWriteArrayList

object CloudDraftStoreImpl {
    /**
     * Copy-on-write, so listeners can be added or removed while another thread walks the list;
     * addIfAbsent keeps each listener in it at most once.
     */
    private val draftEventListeners = CopyOnWriteArrayList<DraftStore.DraftEventListener>()
    /**
     * Receives every event this object raises (state changes, progress, removals and loaded
     * lists); none is sent to draftEventListeners directly from here.
     */
    internal val draftEventNotifier = CloudDraftListenerBroadcaster()
    /** draft id -> (state: 1 syncing, 2 done, 3 failed; message). */
    internal val draftSyncStates = ConcurrentHashMap<String, Pair<Int, String>>()
    /**
     * Error code and message per draft, written only when setDraftSyncState gets a non-zero
     * errorCode; unlike draftSyncStates, no method here removes entries.
     */
    internal val draftErrorStates = ConcurrentHashMap<String, Pair<Int, String>>()
    /**
     * Sizes and sync time of the user's cloud store; null until assigned from outside and again
     * after clearLocalCache, and while null getSyncTime and getMaxCloudSize return 0.
     */
    var remoteStoreInfo: RemoteDraftCloudStoreInfo? = null
    /**
     * Free bytes from the last successful queryFreeSize reply.
     */
    private var freeSize = 0L
    /** The drafts handed to saveLocalDraftToCloud, kept for a retry. */
    internal val pendingDrawInfos = ConcurrentHashMap<String, DrawInfo>()
    /** draft id -> its cover's address, once resolved. */
    private val coverUrls = ConcurrentHashMap<String, String>()
    val cloudDataLoading = AtomicBoolean(false)
    private var initialized = false
    private var currentFolderId: String? = null
    private var syncJob: Job? = null
    private var loadJob: Job? = null
    private var refreshingFreeSpace = false
    /** The cloud cache's LiveData has to be read again (reset clears it). */
    var cacheRefreshPending = false
    var isSyncingFlag = false
    /**
     * Both start as empty MutableLiveData and can be replaced from outside; each observer below
     * reads the other one's current value.
     */
    var cloudDraftsLiveData: LiveData<List<CloudDraft>> = MutableLiveData()
    var cloudFoldersLiveData: LiveData<List<CloudDraftFolder>> = MutableLiveData()

    /** Hands the cached drafts, with the cached folders, to the listeners. */
    val draftObserver = Observer<List<CloudDraft>> {
        draftEventNotifier.onFoldersAndDraftsLoaded(Pair(cloudFoldersLiveData.value ?: emptyList(), it ?: emptyList()))
    }

    /**
     * Mirror of draftObserver for folders: the new folder list goes out with the drafts cached in
     * cloudDraftsLiveData, so a change to either sends both lists.
     */
    val folderObserver = Observer<List<CloudDraftFolder>> {
        draftEventNotifier.onFoldersAndDraftsLoaded(Pair(it ?: emptyList(), cloudDraftsLiveData.value ?: emptyList()))
    }

    val tag = "CloudDraftStoreImpl"

    /** The cloud folders kept on the device. */
    val draftDao: CloudDraftFolderDao
        get() = AppDatabase.getDatabase(DrawApplication.getInstance()).getCloudDraftFolderDao()

    /** The cloud drafts kept on the device. */
    val remoteStorageApi: CloudDraftDao
        get() = AppDatabase.getDatabase(DrawApplication.getInstance()).getCloudDraftDao()

    /** Whether the draft has a cloud record on this device. */
    fun hasDraft(drawInfo: DrawInfo): Boolean = remoteStorageApi.getDraft(AppState.loginUser.id, drawInfo.folderName) != null

    fun setInitialized(value: Boolean) {
        initialized = value
    }

    fun setCurrentFolderId(id: String?) {
        currentFolderId = id
    }

    fun setSyncJob(job: Job?) {
        syncJob = job
    }

    fun setLoadJob(job: Job?) {
        loadJob = job
    }

    fun setRefreshingFreeSpace(value: Boolean) {
        refreshingFreeSpace = value
    }

    /** Forgets what was cached from the cloud: the covers' addresses and the store's sizes. */
    fun clearLocalCache() {
        coverUrls.clear()
        remoteStoreInfo = null
    }

    fun removeCoverUrl(draftId: String) {
        coverUrls.remove(draftId)
    }

    /** The cover's address, resolved once per draft. */
    suspend fun CloudDraft.getCloudDraftCoverUrlInner(): String? =
        coverUrls[draftId] ?: getFileTaskManager().resolveCoverUrl(cover)?.also { coverUrls[draftId] = it }

    /** Tells the listeners a draft's sync state. */
    fun updateSyncState(draftId: String, state: Int) {
        // Sends an empty message and leaves draftSyncStates untouched, so getCloudSyncStatus does
        // not see this state.
        draftEventNotifier.onDraftStateChanged(draftId, state, "")
    }

    /**
     * Records the state before notifying, so a listener that calls getCloudSyncStatus already sees
     * it.
     */
    suspend fun handleDraftDownloadStateChange(
        draftId: String, cloudFiles: List<CloudDraftFile>, cloudFileTasks: List<CloudDraftFileTask>, state: Int, msg: String
    ) {
        setDraftSyncState(draftId, state, msg)
        draftEventNotifier.onDraftStateChanged(draftId, state, msg)
    }

    suspend fun handleDraftUploadStateChange(draftId: String, cloudFileTasks: List<CloudDraftFileTask>, state: Int, msg: String) {
        setDraftSyncState(draftId, state, msg)
        draftEventNotifier.onDraftStateChanged(draftId, state, msg)
    }

    /**
     * Hands out the live copy-on-write list itself, typed read-only.
     */
    fun getDraftEventListeners(): List<DraftStore.DraftEventListener> = draftEventListeners

    fun getDraftEventNotifier(): DraftStore.DraftEventListener = draftEventNotifier

    fun addOnDraftEventListener(listener: DraftStore.DraftEventListener) {
        draftEventListeners.addIfAbsent(listener)
    }

    fun removeOnDraftEventListener(listener: DraftStore.DraftEventListener) {
        draftEventListeners.remove(listener)
    }

    /**
     * Asks RetrofitClient for the service on every call; nothing is kept here.
     */
    fun getCloudService(): CloudDraftService = RetrofitClient.getInstance().createApi(CloudDraftService::class.java)

    fun getFileTaskManager(): CloudDraftFileTaskManager = CloudDraftFileTaskManager

    /**
     * Overwrites the draft's last state and message. An errorCode of 0 writes no error entry, and
     * an earlier entry in draftErrorStates stays as it was.
     */
    fun setDraftSyncState(draftId: String, state: Int, msg: String, errorCode: Int = 0) {
        draftSyncStates[draftId] = Pair(state, msg)
        if (errorCode != 0) draftErrorStates[draftId] = Pair(errorCode, msg)
    }

    /**
     * Valid only when the folder path exists and is a directory; File.isDirectory is false for a
     * missing path or a plain file.
     */
    fun isDrawInfoValid(drawInfo: DrawInfo): Boolean = File(drawInfo.folderPathNotMakeExist).isDirectory

    fun setFreeSize(size: Long) {
        freeSize = size
    }

    fun getFreeSize(): Long = freeSize

    /**
     * Stamps the current time on the cached store info only; nothing happens while remoteStoreInfo
     * is null, and nothing is sent to the server.
     */
    fun syncFreeSizeToCloud() {
        remoteStoreInfo?.syncTime = System.currentTimeMillis()
    }

    /**
     * Uploaded means a record exists with a non-zero uploadVersion; a missing record falls back to
     * 0 and so to false.
     */
    fun isDraftUploaded(draftId: String): Boolean =
        (remoteStorageApi.getDraft(AppState.loginUser.id, draftId)?.uploadVersion ?: 0L) != 0L

    /** Drops a draft's cloud record on this device (flagged deleted) and its sync state. */
    fun deleteDraft(draftId: String) {
        // The lookup runs synchronously on the calling thread; the update itself is handed to
        // deleteDrafts, which runs it later on IO.
        remoteStorageApi.getDraft(AppState.loginUser.id, draftId)?.let { deleteDrafts(listOf(it)) }
    }

    /**
     * Soft delete: records are flagged and written back rather than removed, then each draft's
     * sync state is dropped and listeners get onDraftRemoved with 0. A failure ends the block and
     * is only logged, so drafts after it are neither cleared nor announced.
     */
    fun deleteDrafts(drafts: List<CloudDraft>) {
        AppScope.getScope().launch(Dispatchers.IO) {
            runCatching {
                drafts.forEach { it.isDelete = true }
                remoteStorageApi.updateDrafts(drafts)
                drafts.forEach {
                    draftSyncStates.remove(it.draftId)
                    draftEventNotifier.onDraftRemoved(it.draftId, 0)
                }
            }.onFailure { LogUtils.log(tag, "deleteDrafts " + it.message) }
        }
    }

    /** Reads the cloud folders and drafts kept on the device and hands them to the listeners. */
    fun reloadCloudData() {
        // Both queries run on IO and go out as one Pair, folders first; on failure nothing is
        // sent.
        AppScope.getScope().launch(Dispatchers.IO) {
            runCatching {
                val db = AppDatabase.getDatabase(DrawApplication.getInstance())
                val userId = AppState.loginUser.id
                Pair(db.getCloudDraftFolderDao().getFolders(userId), db.getCloudDraftDao().getDrafts(userId))
            }.onSuccess { draftEventNotifier.onFoldersAndDraftsLoaded(it) }
                .onFailure { LogUtils.log(tag, "reloadCloudData " + it.message) }
        }
    }

    /** Pairs each cloud draft with the local draft of the same id, at most limit of them. */
    fun buildDraftList(drawInfos: List<DrawInfo>?, cloudDrafts: List<CloudDraft>, limit: Int): List<Draft> =
        cloudDrafts.take(limit).map { cloud -> Draft(drawInfos?.firstOrNull { it.folderName == cloud.draftId }, cloud) }

    /**
     * Returns the stored cover field as it is, without the resolution and caching done by
     * getCloudDraftCoverUrlInner.
     */
    fun getCloudDraftCoverUrl(cloudDraft: CloudDraft): String = cloudDraft.cover

    /** 1 while any draft syncs, 3 when one failed, else 2. */
    fun getCloudSyncStatus(): Int = when {
        // Syncing outranks failure: states {2, 3, 1} give 1, {2, 3} give 3, and an empty map gives
        // 2.
        draftSyncStates.values.any { it.first == 1 } -> 1
        draftSyncStates.values.any { it.first == 3 } -> 3
        else -> 2
    }

    /**
     * Counts every draft in state 1, whether from an upload or a download, as both handlers write
     * the same map.
     */
    fun countUploadingDrafts(): Int = draftSyncStates.values.count { it.first == 1 }

    /**
     * Counts drafts with any recorded state, finished ones included, until deleteDrafts removes
     * them.
     */
    fun countDraftSyncStates(): Int = draftSyncStates.size

    fun getSyncTime(): Long = remoteStoreInfo?.syncTime ?: 0L

    fun getMaxCloudSize(): Long = remoteStoreInfo?.maxSize ?: 0L

    /**
     * Example: a maximum of 1000 and a free size of 300 give 700 used.
     */
    fun getUsedCloudSize(): Long = getMaxCloudSize() - freeSize

    /** Uploads the drafts one after the other off the main thread, reloads the list, then runs done on the main thread. */
    fun saveLocalDraftsToCloud(drawInfos: List<DrawInfo>, done: Runnable) {
        // Each upload waits for the last because saveLocalDraftToCloud suspends, and a failing
        // draft does not stop the rest since it catches its own errors. reloadCloudData launches
        // its own coroutine, so done can run before the reloaded lists reach the listeners.
        AppScope.getScope().launch(Dispatchers.IO) {
            drawInfos.forEach { saveLocalDraftToCloud(it.folderName, it, null) }
            reloadCloudData()
            withContext(Dispatchers.Main) { done.run() }
        }
    }

    /** Uploads again every draft whose last sync failed. */
    fun restartAllErrorTasks() {
        // Failed ids are taken before launching, so drafts that fail during the retry are not
        // picked up again in this pass.
        val failed = draftSyncStates.filter { it.value.first == 3 }.keys
        AppScope.getScope().launch(Dispatchers.IO) {
            for (draftId in failed) {
                // A draft never passed to saveLocalDraftToCloud in this process has no DrawInfo
                // here and is skipped.
                val drawInfo = pendingDrawInfos[draftId] ?: continue
                saveLocalDraftToCloud(draftId, drawInfo, null)
            }
        }
    }

    /**
     * Stores the DrawInfo first, so even a draft that fails validation can later be retried by
     * restartAllErrorTasks.
     */
    suspend fun saveLocalDraftToCloud(
        draftId: String,
        drawInfo: DrawInfo,
        commonCallback: DraftCallback<Boolean>?
    ) {
        pendingDrawInfos[draftId] = drawInfo
        kotlin.runCatching {
            //校验草稿是否合法
            if (!isDrawInfoValid(drawInfo)) {
                // Invalid folder: state 3 with error code 43, the only non-zero code passed here,
                // then progress -1 and the callback's error -1. The return leaves the outer
                // runCatching normally.
                setDraftSyncState(draftId, 3, StringDecoder.decode("gP7jl9rQh+zajc/qleLAhcrhjePmlt/K"), 43)
                getDraftEventNotifier().onDraftProgress(draftId, -1, StringDecoder.decode("ju/Alc7vhODfjMn7leLjh93V"))
                commonCallback?.onError(-1, StringDecoder.decode("ju/Alc7vhODfjMn7leLjh93V"))
                return
            }

            // Marks the draft syncing before any network call, so getCloudSyncStatus reports 1
            // from here on.
            setDraftSyncState(draftId, 1, "")
            kotlin.runCatching {
                // The free-size query is best effort: an exception becomes null and the upload
                // goes ahead.
                getCloudService().queryFreeSize(AppState.loginUser.id)

            }.getOrNull()?.let {
                // Only a successful reply updates freeSize and the cached store info, whose
                // syncTime is then stamped.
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
                // Success needs the upload to return true; false, null or an exception all take
                // the failure branch.
                if (it.isSuccess && it.getOrNull() == true) {

                    commonCallback?.onSuccess(it.getOrNull() == true)
                } else {
                    // A draft never uploaded before loses its cloud record instead of being marked
                    // 3; one uploaded earlier keeps it and is marked 3 with the exception's
                    // message or a fixed text.
                    if (!isDraftUploaded(draftId)) {
                        deleteDraft(draftId)
                    } else {
                        val errorMessage =
                            it.exceptionOrNull()?.message ?: StringDecoder.decode("jfvxlcnVhcj6jM/KlMnUhPrRjdfbmMbK")
                        setDraftSyncState(draftId, 3, errorMessage)
                    }

                    val errorMessage =
                        it.exceptionOrNull()?.message ?: StringDecoder.decode("jfvxlcnVhcj6jM/KlMnUhPrRjdfbmMbK")
                    // Listeners and the callback get progress -1 and the message in both cases.
                    getDraftEventNotifier().onDraftProgress(draftId, -1, errorMessage)
                    commonCallback?.onError(-1, errorMessage)
                }
            }
        }.onFailure {
            // Catches anything thrown above, including from listeners or the callback, and marks
            // the draft failed; the callback is not told.
            setDraftSyncState(draftId, 3, it.message.toString())
            getDraftEventNotifier().onDraftProgress(draftId, -1, it.message.toString())
            LogUtils.log(tag, StringDecoder.decode("GxIcFT4AAhEcLAELFgY7DjMcBwYOUBcdEx8CUg==") + it.message)
        }
    }
}
