/*
 * Decrypts byte arrays with a Conceal Crypto built on AppKeyChain, using an Entity named by
 * KeyConfig. All state lives in static fields that only init sets, so init must run before
 * decrypt; once crypto exists, later init calls do nothing.
 */
package net.evretro.paintlib.conceal;

import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;

import java.io.IOException;

import com.facebook.android.crypto.keychain.AndroidConceal;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.Entity;

import keychain.AppKeyChain;
import keychain.KeyConfig;

public enum ConcealHelper {
    INSTANCE;

    private static AppKeyChain keyChain;
    private static Crypto crypto;
    private static Entity key;

    /**
     * Returns null when crypto is unavailable, when the input is null or empty, when decryption
     * yields null or an empty array, or after an init or IO error, whose stack trace is printed.
     */
    public static byte[] decrypt(byte[] bytes) {
        byte[] result = null;
        if (!crypto.isAvailable()) {
            return null;
        }

        //如果bytes为null或者空数组，则不进行AES解密
        if (bytes == null || bytes.length <= 0) {
            return null;
        }

        try {
            result = crypto.decrypt(bytes, key);
            if (result == null) {
                return null;
            } else if (result.length == 0) {
                return null;
            } else {
                return result;
            }
        } catch (KeyChainException e) {
            // throw null raises a NullPointerException, so a key-chain failure reaches the caller
            // unchecked instead of returning null.
            throw null;
        } catch (CryptoInitializationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void init() {
        if(crypto == null) {
            keyChain = new AppKeyChain();
            crypto = AndroidConceal.get().createDefaultCrypto(keyChain);
            key = Entity.create(KeyConfig.getEntityName());
        }
    }
}
