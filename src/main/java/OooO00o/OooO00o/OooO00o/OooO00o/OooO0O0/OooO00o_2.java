package OooO00o.OooO00o.OooO00o.OooO00o.OooO0O0;

/**
 * The decryptor behind net.evretro.hsjpro.StringDecryptor. Hidden strings are not decrypted: the key
 * is not used and the text comes back unchanged.
 */
public final class OooO00o_2 {

    public String OooO00o(String encrypted, String key) {
        return encrypted;
    }
}
