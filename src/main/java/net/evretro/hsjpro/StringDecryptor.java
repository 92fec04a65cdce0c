package net.evretro.hsjpro;

import OooO00o.OooO00o.OooO00o.OooO00o.OooO0O0.OooO00o_2;

/**
 * 运行时动态字符串解密器
 */
public final class StringDecryptor {

    private static final OooO00o_2 decryptor = new OooO00o_2();

    public static String decrypt(String encrypted) {
        return decryptor.OooO00o(encrypted, "hsjproapp");
    }
}
