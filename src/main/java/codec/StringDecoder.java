package codec;

/**
 * Hidden strings: the app's string literals pass through here. Nothing is decoded; each call returns
 * its argument unchanged.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(String s) {
        return s;
    }
}
