package net.evretro.hsjpro.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.fragments.LocalDraftFragment;

/**
 * The draft picker: the local draft list (LocalDraftFragment). The caller opens it for a result; the
 * fragment sets the result (the packed drafts, with the flag start was given) and finishes the screen.
 */
public class DraftActivity extends BaseActivity {

    /** How the draft list is ordered; the chosen one is kept by its ordinal. */
    public enum DRAFT_SORT_TYPE {
        MODIFY_TIME,
        NAME,
        KEEP_ORDER
    }

    public static void launch(Activity activity, int mode, int requestCode, int maxCount, int spanCount,
                              boolean uploadDirectly, int userType, boolean copyrightProtection) {
        activity.startActivityForResult(new Intent(activity, DraftActivity.class), requestCode);
    }

    public static void launch(Activity activity, int mode, int requestCode, boolean singleSelect, Parcelable course) {
        activity.startActivityForResult(new Intent(activity, DraftActivity.class), requestCode);
    }

    public static void start(Activity activity, boolean uploadToCloudMedia) {
        activity.startActivityForResult(new Intent(activity, DraftActivity.class)
                .putExtra(StringDecryptor.decrypt(""), uploadToCloudMedia), 9763);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_draft);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, LocalDraftFragment.newInstance(getIntent().getBooleanExtra(StringDecryptor.decrypt(""), true)))
                    .commit();
        }
    }

    @Override
    protected void bindListener() {
    }
}
