// Stand-in for RxTools (com.vondear.rxtools, obfuscated names as the app imports them), not served by the registry.
// RxAppTool: the intent that installs an apk file.
package com.vondear.rxtools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class OooOOOO {
    /** getInstallAppIntent(context, filePath) */
    public static Intent OooO00o(Context context, String filePath) {
        Uri uri = OooOOO0.OooOoo(context, new File(filePath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
