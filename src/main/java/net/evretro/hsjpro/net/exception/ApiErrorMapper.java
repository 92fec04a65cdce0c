/*
 * Maps a Throwable to an ApiException by its type: JSON and parse failures give -1001, connect,
 * unknown-host and timeout failures give -1002, and anything else gives -1000, including null,
 * since instanceof is false for null.
 */
package net.evretro.hsjpro.net.exception;

import android.net.ParseException;

import com.fasterxml.jackson.core.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

/**
 * 将底层异常转换为ApiException
 */
public class ApiErrorMapper {
    public static ApiException toApiException(Throwable throwable) {
        if (throwable instanceof JsonParseException || throwable instanceof JSONException || throwable instanceof ParseException) {
            return new ApiException(-1001, "");
        } else if (throwable instanceof ConnectException) {
            return new ApiException(-1002, "");
        } else if (throwable instanceof UnknownHostException || throwable instanceof SocketTimeoutException) {
            return new ApiException(-1002, "");
        } else {
            return new ApiException(-1000, "");
        }

    }
}
