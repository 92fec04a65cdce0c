/*
 * Stand-in for China Mobile's one-tap sign-in SDK (com.cmic.gen.sdk, not available): the dialog that shows one clause of
 * the carrier's agreement. A plain dialog here (the SDK's clause page is not).
 */
package com.cmic.gen.sdk.view;

import android.app.Dialog;
import android.content.Context;

public class AgreementDialog extends Dialog {

    public AgreementDialog(Context context) {
        super(context);
    }
}
