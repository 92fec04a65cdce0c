/*
 * Zips the app's log files, uploads the archive in the background, then reports the upload result
 * to the server for the logged-in user. startUploadLog checks and sets the volatile isUploading
 * flag under the object's lock, then launches IO work. That work clears the zip directory, zips
 * each regular file in the log directory into a randomly named archive and passes it to the shared
 * UploadManager. The success callback then sends the result through LogUploadService. Each early
 * return, failure, exception and server reply clears isUploading through setUploading, so a later
 * call can start a new upload.
 */
package net.evretro.log

import android.util.Log
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.evretro.hsjpro.app.AppScope
import net.evretro.hsjpro.model.result.ResultBase
import fileutil.ZipUtils
import net.evretro.hsjpro.managers.RetrofitClient
import common.UploadManager
import session.UserSession
import net.evretro.hsjpro.common.AppState
import api.LogUploadService
import net.evretro.hsjpro.utils.FileHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.util.UUID

object NormalLogManager {
    /**
     * Volatile so writes from the IO coroutine and the callback threads are seen by
     * startUploadLog; the flag stays true from launch until a terminal path clears it.
     */
    @Volatile
    private var isUploading = false
    private val uploadManager = UploadManager(18)

    /**
     * JvmStatic lets Java callers reach the single shared UploadManager as a static method.
     */
    @JvmStatic
    fun getUploadManager(): UploadManager {
        return uploadManager
    }

    /**
     * Written without the lock, so callbacks can clear the flag without waiting on startUploadLog.
     */
    fun setUploading(uploading: Boolean) {
        isUploading = uploading
    }

    /**
     * The lock makes the flag check and set atomic, so two concurrent calls cannot both launch; it
     * is released once the coroutine is launched, not when the upload ends.
     */
    @Synchronized
    fun startUploadLog() {
        if (isUploading) {
            return
        }
        // Returns before setting the flag, so nothing is left marked as uploading when no user is
        // logged in.
        if (AppState.loginUser == null) {
            return
        }
        isUploading = true
        val scope = AppScope.getScope()
        scope.launch(Dispatchers.IO) {
            try {
                // remove archives left over from earlier uploads
                val zipDir = FileHelper.getZipDir()
                File(zipDir).listFiles()?.forEach {
                    it.delete()
                }
                val logDir = FileHelper.getLogDir()
                // Only regular files are zipped and subdirectories are skipped; a missing
                // directory gives null, which the empty check below also catches.
                val filesToZip = File(logDir).listFiles()?.filter { it.isFile }
                if (filesToZip.isNullOrEmpty()) {
                    Log.d("NormalLogManager", "no log files")
                    setUploading(false)
                    return@launch
                }
                // A fresh UUID keeps the archive from clashing with earlier ones; the remote key
                // appends ".zip" while the local file has no extension.
                val zipFileName = UUID.randomUUID().toString()
                val zipFile = File(zipDir, zipFileName)
                val zipResult = ZipUtils.zip(filesToZip, zipFile)
                if (!zipResult) {
                    Log.d("NormalLogManager", "zip error")
                    setUploading(false)
                    return@launch
                }
                // A null return means no upload task was created; that case is handled after the
                // call.
                val uploadTaskId = getUploadManager().upload(
                    zipFile.absolutePath,
                    "debug/action/" + zipFile.name + ".zip",
                    1,
                    22,
                    object : UploadManager.Callback {
                        override fun onFailure(error: String?) {
                            Log.d("NormalLogManager", "Upload error = $error")
                            setUploading(false)
                        }

                        override fun onProgress(
                            request: PutObjectRequest?,
                            currentSize: Long,
                            totalSize: Long,
                        ) {
                        }

                        override fun onSuccess(result: String?) {
                            // An empty result is treated as a failure because it is the value
                            // reported to the server.
                            if (result.isNullOrEmpty()) {
                                Log.d("NormalLogManager", "fail result null")
                                setUploading(false)
                                return
                            }
                            RetrofitClient.getInstance().createApi(LogUploadService::class.java)
                                .uploadLog(
                                    AppState.loginUser.id, result, "android", UserSession.getToken()
                                ).enqueue(object : Callback<ResultBase> {
                                    override fun onFailure(call: Call<ResultBase>, t: Throwable) {
                                        Log.d("NormalLogManager", "report server error = $t")
                                        setUploading(false)
                                    }

                                    override fun onResponse(
                                        call: Call<ResultBase>,
                                        response: Response<ResultBase>
                                    ) {
                                        // Retrofit also calls onResponse for HTTP error statuses,
                                        // so any reply ends the upload and clears the flag.
                                        Log.d("NormalLogManager", "report server success")
                                        setUploading(false)
                                    }
                                })
                        }
                    }
                )
                if (uploadTaskId == null) {
                    Log.d("NormalLogManager", "createUploadTask error")
                    setUploading(false)
                    return@launch
                }
            } catch (e: Throwable) {
                // failures are logged and end the upload
                Log.d("NormalLogManager", "upload log error = $e")
                setUploading(false)
            }
        }
    }
}
