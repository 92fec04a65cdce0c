package session;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.common.AppConfig;

/**
 * The web page listing a template's appraisals; callers append the template id. Its path is a
 * hidden string, as AppConfig's are.
 */
public final class AppraisePage {

    private AppraisePage() {
    }

    public static String getAppraiseUrl() {
        return AppConfig.webBase + StringDecryptor.decrypt("");
    }
}
