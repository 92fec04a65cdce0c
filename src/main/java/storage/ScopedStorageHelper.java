package storage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;

/**
 * Folders under the other apps' data folder (Android 11 and later) can only be read with a folder grant the user
 * gives through the system's folder picker; the grant is kept (persisted) by the app.
 */
public final class ScopedStorageHelper {
    private static final String AUTHORITY = "com.android.externalstorage.documents";

    private ScopedStorageHelper() {
    }

    /** The folder under which reading needs a grant: Android/data on the shared storage. */
    public static String getRestrictedRoot(Context context) {
        return new File(Environment.getExternalStorageDirectory(), "Android/data").getPath();
    }

    public static boolean hasFolderPermission(Context context, String folderPath) {
        Uri tree = treeUri(folderPath);
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (permission.isReadPermission() && tree.equals(permission.getUri())) {
                return true;
            }
        }
        return false;
    }

    /** Opens the system folder picker at the folder; the activity gets the grant in onActivityResult(requestCode). */
    public static void requestFolderPermission(String folderPath, Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, DocumentsContract.buildDocumentUri(AUTHORITY, documentId(folderPath)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    private static Uri treeUri(String folderPath) {
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, documentId(folderPath));
    }

    /** The storage provider's id of a folder on the primary volume: "primary:" and its path below the volume. */
    private static String documentId(String folderPath) {
        String root = Environment.getExternalStorageDirectory().getPath();
        String relative = folderPath.startsWith(root) ? folderPath.substring(root.length()) : folderPath;
        while (relative.startsWith(File.separator)) {
            relative = relative.substring(1);
        }
        return "primary:" + relative;
    }
}
