package net.evretro.hsjpro.activities;

import android.content.Intent;
import android.os.Bundle;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.fragments.FoundFragment;
import net.evretro.hsjpro.fragments.LocalDraftFragment;
import net.evretro.hsjpro.paint.model.PaintVariables;
import net.evretro.hsjpro.utils.ImageUtils;
import net.evretro.hsjpro.views.emptyview.EmptyRecyclerView;

/**
 * The home screen, opened by FlashActivity once the start is done.
 */
public class MainActivity extends BaseActivity {
    /** CreateCanvasActivity's request code: its result is the canvas to open. */
    private static final int REQUEST_NEW_CANVAS = 1001;

    /** Set once the home screen exists; RecentDelDraftActivity refreshes its drafts only then. */
    public static boolean initialized;

    /** The draft last opened from the home's list (DraftAdapter sets them). */
    public static String sharedFolderName;
    public static String sharedTitle;
    public static long sharedModifyTime;

    /** The home list's empty/error state (ErrorResetRunnable puts it into its error state). */
    EmptyRecyclerView errorState;

    /** The home's discover list (banners, courses, works), loaded from the server when the home shows. */
    private FoundFragment foundFragment;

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
        // The home's discover list.
        foundFragment = FoundFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_found_container, foundFragment)
                .commit();
        findViewById(R.id.new_canvas).setOnClickListener(v -> CreateCanvasActivity.start2(this, REQUEST_NEW_CANVAS));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void bindListener() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        foundFragment.autoRefreshOnce();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NEW_CANVAS && resultCode == RESULT_OK && data != null) {
            openNewCanvas(data);
        }
    }

    /** Opens the painting screen on the canvas CreateCanvasActivity.finishWithResult sent back (size, or a picture). */
    private void openNewCanvas(Intent data) {
        PaintVariables vars = new PaintVariables()
                .setLoadMode(PaintVariables.LOAD_MODE_CREATE_NEW_DRAFT)
                .setFixDraft(false)
                .setActiveId(PaintVariables.ACTIVE_ID_NONE)
                .setActiveName(PaintVariables.ACTIVE_NAME_NONE)
                .setParentFolderId("");
        if (data.getBooleanExtra(StringDecryptor.decrypt(""), false)) {
            String path = data.getStringExtra(StringDecryptor.decrypt(""));
            ImageUtils.ImageInfo size = ImageUtils.getImageInfo(path);
            vars.setWidth(size.width).setHeight(size.height).setImgPath(path);
        } else {
            vars.setWidth(data.getIntExtra(StringDecryptor.decrypt(""), vars.getWidth()))
                    .setHeight(data.getIntExtra(StringDecryptor.decrypt(""), vars.getHeight()));
        }
        PaintActivity.start(this, null, vars);
    }
}
