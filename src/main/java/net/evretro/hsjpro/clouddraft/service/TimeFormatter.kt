package net.evretro.hsjpro.clouddraft.service

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Reads a time the cloud desk's server sends as text (milliseconds, or "yyyy-MM-dd HH:mm:ss") as
 * milliseconds; 0 when there is none or it is neither form.
 */
object TimeFormatter {
    @JvmStatic
    fun format(time: String?): Long {
        if (time.isNullOrBlank()) return 0L
        return time.trim().toLongOrNull() ?: try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time)?.time ?: 0L
        } catch (e: ParseException) {
            0L
        }
    }
}
