/*
 * Checks a Uri's scheme, host, path and query against values from StringDecryptor and reports
 * whether the link counts as handled. The convenience entry points all funnel into
 * handleUriWithFlag, with the source tag and exit flag defaulting to null and false. The only
 * branch that starts anything opens WebViewActivity with a title and decoded url taken from the
 * query. isLinkIntent is a separate test on an Intent's data path, and no state is kept between
 * calls.
 */
package net.evretro.hsjpro.managers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.activities.WebViewActivity;

public class DeepLinkHandler {

    public static boolean handleUri(Activity activity, Uri uri) {
        return handleUriWithSource(activity, uri, null);
    }

    public static boolean handleUriWithSource(Activity activity, Uri uri, String source) {
        return handleUriWithFlag(activity, uri, source, false);
    }

    /**
     * The first branch covers two schemes and always returns; the second covers a third scheme;
     * any other scheme skips both and ends with result still false.
     */
    public static boolean handleUriWithFlag(Activity activity, Uri uri, String sourceTag, boolean exitOnFinish) {
        boolean result = false;

        if (uri == null)
            return false;

        String scheme = uri.getScheme();

        if (StringDecryptor.decrypt("").equals(scheme) || StringDecryptor.decrypt("").equals(scheme)) {
            String host = uri.getHost();

            // Three hosts are accepted; any other host skips the topic lookup and drops to the
            // exitOnFinish return.
            if (StringDecryptor.decrypt("").equals(host)
                    || StringDecryptor.decrypt("").equals(host)
                    || StringDecryptor.decrypt("").equals(host)) {
                String path = uri.getPath();
                String topicId = "";

                // An exact path match takes the topic from a query parameter; any other path falls
                // back to splitting the whole link text.
                if (StringDecryptor.decrypt("").equals(path)) {
                    topicId = uri.getQueryParameter(StringDecryptor.decrypt(""));
                    result = true;
                } else {
                    String url = uri.toString();

                    if (!TextUtils.isEmpty(url) && url.contains(StringDecryptor.decrypt(""))) {
                        // String.split takes a regular expression and drops trailing empty pieces,
                        // so text "a" + marker + "b" gives two pieces with "b" as the topic, while
                        // a marker at the very end gives one piece and leaves result false.
                        String[] split = url.split(StringDecryptor.decrypt(""));

                        if (split != null && split.length >= 2) {
                            topicId = split[1];
                            result = true;
                        }
                    }
                }

                // A recognised topic is handled whatever exitOnFinish says; only unrecognised
                // links depend on the flag.
                if (result) {
                    return true;
                }
            }

            // an unrecognised web link counts as handled unless exitOnFinish is set
            return !exitOnFinish;
        }
        else if (StringDecryptor.decrypt("").equals(scheme)) {
            String host = uri.getHost();

            if (StringDecryptor.decrypt("").equals(host)) {
                String path = uri.getPath();

                // The third scheme needs one exact host and path; the topic query parameter then
                // picks the action, and the url parameter supplies its target.
                if (StringDecryptor.decrypt("").equals(path)) {
                    String topicId = uri.getQueryParameter(StringDecryptor.decrypt(""));
                    String url = uri.getQueryParameter(StringDecryptor.decrypt(""));

                    // Each test calls equals on the decrypted value, so a missing topic parameter
                    // (null) matches none of them and ends in the final else with result false.
                    if (StringDecryptor.decrypt("").equals(topicId)) {
                        return true;
                    } else if (StringDecryptor.decrypt("").equals(topicId)) {
                        return true;
                    } else if (StringDecryptor.decrypt("").equals(topicId)) {
                        try {
                            String title = uri.getQueryParameter(StringDecryptor.decrypt(""));
                            // Uri.decode turns percent escapes back into characters, so "%2F" in
                            // the parameter reaches the activity as "/".
                            WebViewActivity.start(activity, title, Uri.decode(url));
                            result = true;
                        } catch (Exception e) {
                            // a failed launch leaves the link unhandled
                            result = false;
                        }
                    }
                    else if (StringDecryptor.decrypt("").equals(topicId)) {

                        String resourceId = Uri.decode(url);

                        result = true;
                    }
                    else if (StringDecryptor.decrypt("").equals(topicId)) {
                        try {
                            String resourceId = Uri.decode(url);

                            result = true;
                        } catch (Exception e) {
                            result = false;
                        }
                    }
                    else if (StringDecryptor.decrypt("").equals(topicId)) {
                        result = true;
                    } else {
                        result = false;
                    }

                    if (result) {
                        return true;
                    }
                }

            }
        }

        // Every path that sets result to true has already returned, so this line always returns
        // false.
        return result;
    }

    /**
     * Passes exitOnFinish as false, so an unrecognised link with one of the two web schemes still
     * reports true.
     */
    public static boolean handleUrlString(Activity activity, String url, String sourceTag) {
        return handleUrlStringWithFlag(activity, url, sourceTag, false);
    }

    /**
     * Returns false for an intent without data; otherwise true only when the path contains the
     * marker text.
     */
    public static boolean isLinkIntent(Intent intent) {
        Uri uri = intent.getData();

        if (uri == null)
            return false;

        String path = uri.getPath();

        boolean isLink = false;

        if (path.contains(StringDecryptor.decrypt("")))
            isLink = true;

        return isLink;
    }

    public static boolean handleUrlStringWithFlag(Activity activity, String url, String sourceTag, boolean exitOnFinish) {
        // Null or empty text returns false without parsing; anything else is parsed and handled
        // with the caller's flag.
        if (TextUtils.isEmpty(url))
            return false;

        Uri uri = Uri.parse(url);
        return handleUriWithFlag(activity, uri, sourceTag, exitOnFinish);
    }

}
