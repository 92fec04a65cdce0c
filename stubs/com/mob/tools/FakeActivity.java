/*
 * Stand-in for Mob's FakeActivity (com.mob.tools.FakeActivity, not available): a page object that a real activity hosts.
 * Only what the SMS SDK's permission dialog uses: its host activity, its result map, onCreate/onDestroy, finish.
 */
package com.mob.tools;

import android.app.Activity;

import java.util.HashMap;

public class FakeActivity {

    protected Activity activity;
    private HashMap<String, Object> result;

    public void onCreate() {
    }

    public void onDestroy() {
    }

    public void setResult(HashMap<String, Object> result) {
        this.result = result;
    }

    public void finish() {
        if (activity != null) {
            activity.finish();
        }
    }
}
