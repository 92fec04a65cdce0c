package net.evretro.hsjpro.clouddraft

import net.evretro.hsjpro.common.AppState
import net.evretro.hsjpro.common.OssUploader
import net.evretro.paintlib.model.DrawInfo
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Uploads a draft's files to cloud storage (OSS), one object per file under drafts/<user>/<draft>/.
 */
object CloudDraftFileTaskManager {
    /** The uploads under way, so they can be cancelled. */
    private val running = CopyOnWriteArrayList<OssUploader.UploadHandle>()

    /** Cancels every upload under way. */
    fun cancelAll() {
        running.forEach { it.task?.cancel() }
        running.clear()
    }

    /** The server hands a cover's address with the draft; none when it has no cover. */
    fun resolveCoverUrl(cover: String): String? = cover.ifEmpty { null }

    /** Uploads every file of the draft's folder and waits; true when all of them arrived. */
    fun uploadDraftWithDefaults(drawInfo: DrawInfo): Boolean {
        val files = File(drawInfo.folderPathNotMakeExist).listFiles()?.filter { it.isFile } ?: return false
        val uploader = OssUploader()
        val latch = CountDownLatch(files.size)
        var failed = false
        val handles = ArrayList<OssUploader.UploadHandle>()
        for (file in files) {
            val key = "drafts/" + AppState.loginUser.id + "/" + drawInfo.folderName + "/" + file.name
            uploader.upload(file.path, key, object : OssUploader.UploadCallback {
                override fun onError(message: String?) {
                    failed = true
                    latch.countDown()
                }

                override fun onSuccess2(imagePath: String?) = latch.countDown()

                override fun onProgress2(request: PutObjectRequest?, currentSize: Long, totalSize: Long) {}
            })?.let { handles += it }
        }
        running.addAll(handles)
        latch.await()
        running.removeAll(handles)
        return !failed
    }
}
