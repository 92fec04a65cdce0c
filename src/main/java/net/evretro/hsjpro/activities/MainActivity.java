package net.evretro.hsjpro.activities;

import android.os.Bundle;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.fragments.LocalDraftFragment;
import net.evretro.hsjpro.views.emptyview.EmptyRecyclerView;

/**
 * The home screen, opened by FlashActivity once the start is done.
 */
public class MainActivity extends BaseActivity {
    /** Set once the home screen exists; RecentDelDraftActivity refreshes its drafts only then. */
    public static boolean initialized;

    /** The draft last opened from the home's list (DraftAdapter sets them). */
    public static String sharedFolderName;
    public static String sharedTitle;
    public static long sharedModifyTime;

    /** The home list's empty/error state (ErrorResetRunnable puts it into its error state). */
    EmptyRecyclerView errorState;

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_main_content);
    }

    @Override
    protected void initView() {
        initialized = true;
        // The home's draft list.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_fragment_container, LocalDraftFragment.newInstance(false))
                .commit();
        // JOIN (community part): host FoundFragment, the home's discover list, here.
        // JOIN (paint-tools part): the way to CreateCanvasActivity (new canvas) starts here.
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void bindListener() {
    }
}
