package net.evretro.hsjpro.clouddraft

import net.evretro.hsjpro.common.AppState
import net.evretro.hsjpro.common.OssUploader
import net.evretro.paintlib.model.DrawInfo
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import java.io.File
import java.util.concurrent.CountDownLatch

/**
 * Uploads a draft's files to cloud storage (OSS), one object per file under drafts/<user>/<draft>/.
 */
object CloudDraftFileTaskManager {
    /** Uploads every file of the draft's folder and waits; true when all of them arrived. */
    fun uploadDraftWithDefaults(drawInfo: DrawInfo): Boolean {
        val files = File(drawInfo.folderPathNotMakeExist).listFiles()?.filter { it.isFile } ?: return false
        val uploader = OssUploader()
        val latch = CountDownLatch(files.size)
        var failed = false
        for (file in files) {
            val key = "drafts/" + AppState.loginUser.id + "/" + drawInfo.folderName + "/" + file.name
            uploader.upload(file.path, key, object : OssUploader.UploadCallback {
                override fun onError(message: String?) {
                    failed = true
                    latch.countDown()
                }

                override fun onSuccess2(imagePath: String?) = latch.countDown()

                override fun onProgress2(request: PutObjectRequest?, currentSize: Long, totalSize: Long) {}
            })
        }
        latch.await()
        return !failed
    }
}
