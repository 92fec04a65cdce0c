package app;

import android.app.Application;

/**
 * The app's global state. The Application sets {@link #application} when it starts.
 */
public class AppInfo {

    public static Application application;
}
