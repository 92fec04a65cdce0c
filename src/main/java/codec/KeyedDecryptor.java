package codec;

/**
 * The decryptor behind net.evretro.hsjpro.StringDecryptor. Hidden strings are not decrypted: the key
 * is not used and the text comes back unchanged.
 */
public final class KeyedDecryptor {

    public String decrypt(String encrypted, String key) {
        return encrypted;
    }
}
