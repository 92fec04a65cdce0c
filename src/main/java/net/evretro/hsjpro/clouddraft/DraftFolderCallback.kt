/*
 * A draft callback whose outcome is only logged. Success hands its result to onFolderCreated.
 * Errors log a fixed message.
 */
package net.evretro.hsjpro.clouddraft

import net.evretro.hsjpro.app.DraftCallback
import logging.LogUtils
import codec.StringDecoder

class DraftFolderCallback : DraftCallback<Any?> {
    override fun onSuccess(t: Any?) {
        // The result must be a non-null Boolean for this cast to succeed.
        onFolderCreated( t as Boolean)
    }

    override fun onError(
        code: Int,
        msg: String?
    ) {
        // The error code and message are not logged.
        LogUtils.log(CloudDraftStoreImpl.tag, StringDecoder.decode("GhYEER8KIhwfHRcuAhMJFVAWCR8ZFQ=="))
    }

    fun onFolderCreated(created: Boolean) {
        // The same message is logged whether created is true or false.
        LogUtils.log(CloudDraftStoreImpl.tag, StringDecoder.decode("GhYEER8KIhwfHRcuAhMJFVADHRAJFQEc"))
    }
}
