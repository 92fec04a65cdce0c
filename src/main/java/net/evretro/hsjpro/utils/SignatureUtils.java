/*
 * Fingerprints the app's signing certificate. The first signature is digested with
 * DIGEST_ALGORITHM and written as lowercase hex, and that hex string is then passed through
 * Md5Util.md5.
 */
package net.evretro.hsjpro.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.StringDecryptor;

public class SignatureUtils {


    /**
     * 默认摘要算法
     */
    public static final String DIGEST_ALGORITHM = StringDecryptor.decrypt("");

    public static String getAppSignatureHash() {
        Context context = DrawApplication.getInstance();
        Signature[] signatures = getSignatures(context, context.getPackageName());
        Signature signature = null;
        // Only the first signature is used, and with none, null is passed on instead of a digest.
        if (signatures.length > 0) {
            signature = signatures[0];
        }
        return Md5Util.md5(signature != null ? hashSignature(signature, DIGEST_ALGORITHM) : null);
    }


    public static String hashSignature(Signature signature, String algorithm) {
        byte[] signatureBytes = signature.toByteArray();
        String result = StringDecryptor.decrypt("");
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            if (md != null) {
                final byte[] digest = md.digest(signatureBytes);
                final StringBuilder hexString = new StringBuilder();
                for (byte digestByte : digest) {
                    // Adding 0x100 forces three hex digits, and substring(1, 3) keeps the last
                    // two. Example: 0x0A becomes "10a" and then "0a", and -1 (0xFF) becomes "1ff"
                    // and then "ff".
                    hexString.append(Integer.toHexString(0x0100 + (digestByte & 0x00FF)).substring(1, 3));
                }
                result = hexString.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }


    public static Signature[] getSignatures(Context context, String packageName) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return packageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns null when the package is not found.
        return null;
    }

}
