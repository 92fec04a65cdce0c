package net.evretro.hsjpro.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import net.evretro.hsjpro.StringDecryptor;

public class GlideUtil {


    public static class GlideException extends Exception {
        public GlideException(String e) {
            super(e);
        }
    }

    public static RequestManager getContextManager(Context context) throws GlideException {
        if (context == null) {
            throw new GlideException(StringDecryptor.decrypt(""));
        } else if (context instanceof Application) {
            return Glide.with(context);
        } else if (context instanceof Activity) {
            return getActivityManager((Activity) context);
        } else if (context instanceof FragmentActivity) {
            return getFragmentActivityManager((FragmentActivity) context);
        } else if (context instanceof ContextWrapper) {
            return getContextManager(((ContextWrapper)context).getBaseContext());
        } else {
            return Glide.with(context);
        }
    }

    /** The form most callers use. */
    public static RequestManager with(Context context) throws GlideException {
        return getContextManager(context);
    }

    public static RequestManager getActivityManager(Activity activity) throws GlideException{
        if (activity == null) {
            throw new GlideException(StringDecryptor.decrypt(""));
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed()) {
            return Glide.with(activity);
        } else {
        throw new GlideException(StringDecryptor.decrypt(""));
        }

    }

    public static RequestManager getFragmentActivityManager(FragmentActivity activity) throws GlideException {
        if (activity == null) {
            throw new GlideException(StringDecryptor.decrypt(""));
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed()) {
            return Glide.with(activity);
        } else {
            throw new GlideException(StringDecryptor.decrypt(""));
        }

    }

}
