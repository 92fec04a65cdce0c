/*
 * Base64-decodes the text, XORs each byte with the key's characters in turn, and reads the result
 * as UTF-8.
 */
package app.util.codec;

import app.util.Base64Codec;

import java.io.UnsupportedEncodingException;

public final class XorStringDecoder {

    /**
     * Works in place and cycles the key. For example, a 5-byte input with a 2-char key uses key
     * indices 0, 1, 0, 1, 0. Only the low 8 bits of each char count, and an empty key throws on
     * any non-empty input.
     */
    private static byte[] xorWithKey(byte[] source, String key) {
        int sourceLength = source.length;
        int keyLength = key.length();
        int keyIndex = 0;
        for (int i = 0; i < sourceLength; i++) {
            if (keyIndex >= keyLength) {
                keyIndex = 0;
            }
            source[i] = (byte) (source[i] ^ key.charAt(keyIndex));
            keyIndex++;
        }
        return source;
    }

    public String decode(String content, String key) {
        try {
            // Base64 decode with flag 2
            byte[] encoded = Base64Codec.decode(content, 2);
            // string -> byte array -> xor -> string
            byte[] xored = xorWithKey(encoded, key);
            return new String(xored, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Decodes again because the first array was already changed in place, then falls back
            // to the default charset.
            byte[] encoded = Base64Codec.decode(content, 2);
            byte[] xored = xorWithKey(encoded, key);
            return new String(xored);
        }
    }
}
