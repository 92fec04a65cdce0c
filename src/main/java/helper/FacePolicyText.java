package helper;

import android.content.Context;

import net.evretro.hsjpro.utils.PolicyDialog;

/**
 * The agreement line under the face verification form: the policy tip followed by the app's agreement and
 * privacy policy as links (PolicyDialog's links, which open the policy pages).
 */
public class FacePolicyText {

    private final Context context;

    public FacePolicyText(Context context) {
        this.context = context;
    }

    public CharSequence getText() {
        // the word between the two links is a hidden string at every other caller; none is put in its place
        return new PolicyDialog(context).buildPolicyTip("");
    }
}
