/*
 * Queries the external MediaStore files table in the background for paths ending in the first
 * configured file type's extensions, newest first, and turns each row into a FileEntity. Rows are
 * kept only when the path matches a configured type and is not a directory, and entries already in
 * the shared selection come back marked selected. The resulting list is handed to the callback on
 * the main thread.
 */
package com.bravinex.filepicker.filepicker;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bravinex.filepicker.filepicker.model.FileEntity;
import com.bravinex.filepicker.filepicker.model.FileType;
import com.bravinex.filepicker.filepicker.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileSearchTask extends AsyncTask<Void, Void, List<FileEntity>> {

    private Context context;

    private SearchCallback callback;

    public FileSearchTask(Context context, SearchCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Reads the cursor from its current position to the end; the caller closes it.
     */
    private List<FileEntity> readEntries(Cursor cursor) {
        List<FileEntity> entities = new ArrayList<>();
        while (cursor.moveToNext()) {
            final int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
            final String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
            final String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE));
            if (path == null) {
                continue;
            }
            FileType fileType = FileUtils.getFileType(FilePickerManager.getInstance().getFileTypes(), path);
            if (fileType != null && !new File(path).isDirectory()) {
                FileEntity fileEntity = new FileEntity(id, title, path);
                fileEntity.setFileType(fileType);
                String mime = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));
                if (mime != null && !TextUtils.isEmpty(mime)) {
                    fileEntity.setMimeType(mime);
                } else {
                    fileEntity.setMimeType("");
                }
                fileEntity.setSize(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)));
                // Marks rows already in the shared selection so a new search keeps them checked;
                // the match relies on FileEntity equality.
                if (FilePickerManager.getInstance().selectedFiles.contains(fileEntity)) {
                    fileEntity.setSelected(true);
                }
                // Drops duplicate rows by the same equality, keeping the first and therefore
                // newest occurrence.
                if (!entities.contains(fileEntity)) {
                    entities.add(fileEntity);
                }
            }
        }
        return entities;
    }

    /**
     * Every column readEntries reads must be listed here, since getColumnIndexOrThrow fails on a
     * missing one.
     */
    private final String[] projection = new String[]{
            MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.TITLE};

    @Override
    protected List<FileEntity> doInBackground(Void... voids) {
        List<FileEntity> entities = new ArrayList<>();
        // Needs at least one file type with at least one extension and matches every extension of
        // the first type; useFontTypes gives a filter on paths ending ".ttf" or ".ttc".
        final String selection = MediaStore.Files.FileColumns.DATA + " like '%."
                + TextUtils.join("' or " + MediaStore.Files.FileColumns.DATA + " like '%.", FilePickerManager.getInstance().fileTypes.get(0).extensions) + "'";
        // Sorted by newest added first; with a null cursor the empty list is returned.
        Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection, selection, null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        if (cursor != null) {
            entities = this.readEntries(cursor);
            cursor.close();
        }
        return entities;
    }

    @Override
    protected void onPostExecute(List<FileEntity> entities) {
        super.onPostExecute(entities);
        // onPostExecute runs on the main thread, so the callback may update views directly; with a
        // null callback the result is dropped.
        if (callback != null) {
            callback.onResult(entities);
        }
    }

    public interface SearchCallback {

        void onResult(List<FileEntity> res);

    }
}
