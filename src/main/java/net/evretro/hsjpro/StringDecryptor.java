package net.evretro.hsjpro;

import codec.KeyedDecryptor;

/**
 * 运行时动态字符串解密器
 */
public final class StringDecryptor {

    private static final KeyedDecryptor decryptor = new KeyedDecryptor();

    public static String decrypt(String encrypted) {
        return decryptor.decrypt(encrypted, "hsjproapp");
    }
}
