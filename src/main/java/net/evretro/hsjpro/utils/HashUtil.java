package net.evretro.hsjpro.utils;

import java.security.MessageDigest;

import net.evretro.hsjpro.StringDecryptor;

public class HashUtil {
    static final String charset = StringDecryptor.decrypt("");
    private static final String[] HEX_DIGITS=new String[]{
        StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""),
        StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""),
        StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""),
        StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt("")
    };

    /**
     * 使用默认字符集计算摘要
     *
     * @param origin 原文
     * @return 摘要的16进制字符串
     */
    public static String hash(String origin) {
        return hashWithCharset(origin, charset);
    }

    /**
     * 使用指定字符集计算摘要，出错时返回原文
     */
    public static String hashWithCharset(String origin, String charsetName) {
        String result = null;
        try {
            result = new String(origin);
            MessageDigest md = MessageDigest.getInstance(StringDecryptor.decrypt(""));
            // 未指定charsetName时使用平台默认编码
            if (charsetName == null || "".equals(charsetName)) {
                result = bytesToHex(md.digest(result.getBytes()));
            } else {
                result = bytesToHex(md.digest(result.getBytes(charsetName)));
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 字节转16进制字符串
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuffer hex = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            hex.append(byteToHex(bytes[i]));
        }

        return hex.toString();
    }

    private static String byteToHex(byte b) {
        int digital = b;
        if (digital < 0) {
            digital += 256;
        }
        int high = digital / 16;
        int low = digital % 16;
        return HEX_DIGITS[high] + HEX_DIGITS[low];
    }
}
