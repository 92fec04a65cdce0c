package common;

import android.text.TextUtils;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.views.CompatibalTextInputLayut;

/**
 * Checks a profile text typed in a dialog and shows what is wrong on its input field. Type 1 is the nickname: it
 * must not be empty and is at most NICK_MAX_LENGTH characters.
 */
public final class InputValidator {

    public static final int NICK_MAX_LENGTH = 20;

    private InputValidator() {
    }

    public static boolean validate(int type, String text, CompatibalTextInputLayut input) {
        if (type == 1) {
            if (TextUtils.isEmpty(text)) {
                input.setError(ResourceUtils.getString(R.string.acct4_nick_empty));
                return false;
            }
            if (text.length() > NICK_MAX_LENGTH) {
                input.setError(ResourceUtils.getString(R.string.acct4_nick_too_long));
                return false;
            }
        }
        input.setError("");
        return true;
    }
}
