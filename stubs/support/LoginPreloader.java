/*
 * Stands in for the carrier one-tap sign-in's pre-fetch (China Mobile auth SDK, com.cmic, not available): the sign-in
 * screen asks it to fetch the phone's number ahead; with no carrier service here there is nothing to fetch.
 */
package support;

public final class LoginPreloader {

    private LoginPreloader() {
    }

    public static void preload() {
    }
}
