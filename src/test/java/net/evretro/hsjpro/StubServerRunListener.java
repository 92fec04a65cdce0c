package net.evretro.hsjpro;

import net.evretro.stubserver.StubServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the server stand-in once for the whole test run, before any test loads AppConfig, so that the app's
 * base address (system property hsjpro.server) points at it; names the local database (hsjpro.db) and the hidden colours (hsjpro.color).
 */
public class StubServerRunListener extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        StubServer.start();
        // the local database's name is a hidden string: this setting supplies it
        if (System.getProperty("hsjpro.db") == null) {
            System.setProperty("hsjpro.db", "hsjpro.db");
        }
        // the start's first-run flags (policy accepted, guide shown), the device id and the theme (light or dark) are
        // stored under hidden keys: these settings name them
        if (System.getProperty("hsjpro.pref.policy") == null) {
            System.setProperty("hsjpro.pref.policy", "policy_accepted");
            System.setProperty("hsjpro.pref.guide", "guide_shown");
            System.setProperty("hsjpro.pref.device", "device_id");
            System.setProperty("hsjpro.pref.uimode", "ui_mode");
        }
        // colours the screens parse from hidden strings: this setting supplies one
        if (System.getProperty("hsjpro.color") == null) {
            System.setProperty("hsjpro.color", "#FF808080");
        }
        // the storage (OSS) endpoint is a hidden string: this setting supplies one (the server stand-in's address)
        if (System.getProperty("hsjpro.oss") == null) {
            System.setProperty("hsjpro.oss", System.getProperty(StubServer.PROPERTY));
        }
    }
}
