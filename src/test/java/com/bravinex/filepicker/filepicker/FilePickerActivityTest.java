package com.bravinex.filepicker.filepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.CommonFolders;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.hsjpro.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** Picking a local font file to import, as the text tool opens the picker (fonts, at most one file). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FilePickerActivityTest {

    @Test
    public void pickedFontIsKeptAndItsFolderRemembered() throws IOException {
        File fonts = new File(Environment.getExternalStorageDirectory(), "Fonts");
        fonts.mkdirs();
        File font = new File(fonts, "brush.ttf");
        try (FileOutputStream out = new FileOutputStream(font)) {
            out.write(new byte[2048]);
        }
        new File(fonts, "notes.txt").createNewFile();
        new File(fonts, "other.ttf").createNewFile();
        FilePickerManager.getInstance().selectedFiles.clear();
        FilePickerManager.getInstance().useFontTypes().setMaxCount(1);

        FilePickerActivity activity = Robolectric.buildActivity(FilePickerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap(Finger.withText(activity.findViewById(R.id.magic_indicator), activity.getString(R.string.file_all)));
        ViewPager pager = activity.findViewById(R.id.viewpager);
        for (int i = 0; i < 30; i++) { // the pager slides to the tab frame by frame (on a device its drawing runs it)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pager.computeScroll();
        }
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(1).requireView().findViewById(R.id.picker_list);
        click(list, "Fonts");
        assertEquals(3, list.getAdapter().getItemCount()); // "..", the fonts; not the .txt
        click(list, "brush.ttf");
        click(list, "other.ttf"); // one file at most
        Finger.tap(activity.findViewById(R.id.tv_confirm));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, FilePickerManager.getInstance().selectedFiles.size());
        assertEquals(font.getPath(), FilePickerManager.getInstance().selectedFiles.get(0).getPath());
        CommonFolders recent = JsonUtils.readFromAppFile(FileHelper.getRecentFoldersFile(), CommonFolders.class);
        assertEquals(fonts.getPath(), recent.getPaths().get(0));
    }

    @Test
    public void normalTabListsFontsOfBothEndings() throws InterruptedException {
        MediaFiles media = Robolectric.setupContentProvider(MediaFiles.class, MediaStore.AUTHORITY);
        media.files.execSQL("insert into files values (1, '/sdcard/a.ttf', '', '10', 2, 'a'), (2, '/sdcard/b.ttc', '', '10', 1, 'b')");
        FilePickerManager.getInstance().selectedFiles.clear();
        FilePickerManager.getInstance().useFontTypes().setMaxCount(1);

        FilePickerActivity activity = Robolectric.buildActivity(FilePickerActivity.class).setup().get();
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.picker_list);
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() < 2; i++) { // the search runs off the main thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** The media store's files table, as the normal tab's search queries it. */
    public static class MediaFiles extends ContentProvider {
        SQLiteDatabase files;

        @Override
        public boolean onCreate() {
            files = SQLiteDatabase.create(null);
            files.execSQL("create table files (_id integer, _data text, mime_type text, _size text, date_added integer, title text)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return files.query("files", projection, selection, args, null, null, order);
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static void click(RecyclerView list, String name) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.picker_name)).getText().toString())) {
                Finger.tap(list.getChildAt(i));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }
}
