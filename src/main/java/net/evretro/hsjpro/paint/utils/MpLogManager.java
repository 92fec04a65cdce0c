/*
 * Logs messages at verbose level under TAG and, on request, throws them as a checked MPException,
 * so a caller can log and abort in one call.
 */
package net.evretro.hsjpro.paint.utils;

import android.util.Log;

import net.evretro.hsjpro.StringDecryptor;

public class MpLogManager
{
    public static final String TAG = StringDecryptor.decrypt("JQMmHxU=");

    public static class MPException extends Exception
    {
        public MPException(String str)
        {
            super(str);
        }
    }

    public static void logAndThrow(String str) throws MPException
    {
        logOrThrow(true, str);
    }

    /**
     * The message is logged before the throw, so it is recorded whether or not the call aborts.
     */
    public static void logOrThrow(boolean shouldThrow, String str) throws MPException
    {
        Log.v(TAG, str);
        if (shouldThrow)
        {
            throw new MPException(str);
        }
    }
}
