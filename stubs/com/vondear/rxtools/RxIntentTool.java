// Stand-in for RxTools 1.x (com.vondear.rxtools), not served by the registry.
// RxIntentTool: the intent that installs an apk file.
package com.vondear.rxtools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class RxIntentTool {
    public static Intent getInstallAppIntent(Context context, String filePath) {
        Uri uri = RxFileTool.getUriForFile(context, new File(filePath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
