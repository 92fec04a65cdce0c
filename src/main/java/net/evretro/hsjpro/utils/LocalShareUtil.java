package net.evretro.hsjpro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Shares a local file to another app with the system's send intent (FactoryActivity: crash logs to QQ) and
 * records shares made elsewhere (PaintActivity).
 */
public class LocalShareUtil {

    public enum ShareType {
        QQ, WECHAT, SYSTEM
    }

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static void shareFile(Activity activity, String filePath, ShareType shareType) {
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, com.vondear.rxtools.RxFileTool.getUriForFile(activity, file));
        intent.setType(getMimeType(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (shareType == ShareType.QQ) {
            intent.setPackage(QQ_PACKAGE);
        } else if (shareType == ShareType.WECHAT) {
            intent.setPackage(WECHAT_PACKAGE);
        }
        if (intent.getPackage() != null && intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setPackage(null);
        }
        activity.startActivity(Intent.createChooser(intent, file.getName()));
    }

    /** Records a share the app handed to another app (the app's statistics). */
    public static void recordShare(Context context, String filePath, ShareType shareType) {
        AnalyticsHelper.logEvent("share_file", shareType.name() + " " + getMimeType(new File(filePath)));
    }

    /** The MIME type of the file's extension, or a generic binary type when unknown. */
    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return type == null ? "application/octet-stream" : type;
    }
}
