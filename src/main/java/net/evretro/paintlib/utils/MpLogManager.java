package net.evretro.paintlib.utils;

import android.util.Log;

import codec.StringDecoder;

public class MpLogManager
{
    public static final String logTag = StringDecoder.decode("");

    public static void logAndThrow(String logContent) throws MPException
    {
        log(true, logContent);
    }

    public static void log(boolean shouldThrowException, String logContent) throws MPException
    {
        Log.v(logTag, logContent);

        if (shouldThrowException)
        {
            throw new MPException(logContent);
        }
    }

    public static class MPException extends Exception
    {
        public MPException(String logMessage)
        {
            super(logMessage);
        }


        public MPException()
        {
        }
    }
}
