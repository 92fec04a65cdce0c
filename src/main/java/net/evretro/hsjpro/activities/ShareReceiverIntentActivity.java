/*
 * Copies the incoming share intent, with its action, type, data and extras, and restarts it on
 * FlashActivity in a new task without animation, then finishes at once without a transition.
 */
package net.evretro.hsjpro.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.evretro.hsjpro.R;

public class ShareReceiverIntentActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_receiver_intent);

        Intent intent = getIntent();
        if (intent != null) {
            Intent mainActivityIntent = new Intent(intent);
            // The copy keeps the original flags, and new-task is added because the start runs from
            // the application context.
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainActivityIntent.setClass(getApplicationContext(), FlashActivity.class);
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(mainActivityIntent);
        }
        overridePendingTransition(0, 0);
        finish();
    }
}
