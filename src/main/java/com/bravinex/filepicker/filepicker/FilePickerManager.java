/*
 * Holds process-wide picker settings and state in one lazily created instance: the selection
 * limit, the accepted file types, display names for known folders, and the list of selected files
 * that the picker screen and the search task share. The use...Types methods and setMaxCount return
 * the instance so configuration can be chained before opening the picker.
 */
package com.bravinex.filepicker.filepicker;

import com.bravinex.filepicker.filepicker.model.FileEntity;
import com.bravinex.filepicker.filepicker.model.FileType;

import java.util.ArrayList;
import java.util.HashMap;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.utils.ResourceUtils;

public class FilePickerManager {

    private FilePickerManager() {
        initFolderNames();
    }

    /**
     * The holder class defers creating the instance until the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final FilePickerManager INSTANCE = new FilePickerManager();
    }

    public static FilePickerManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public int maxCount = 3;

    public String[] chatFolders = new String[]{"MicroMsg/Download", "WeiXin", "QQfile_recv", "MobileQQ/photo"};

    public HashMap<String, String> folderNames = new HashMap<>();

    public void initFolderNames() {
        folderNames.put("HuashijiePro", ResourceUtils.getString(R.string.sdcard_root_old_folder));
        folderNames.put("exportBrushes", ResourceUtils.getString(R.string.brush_backup));
        folderNames.put("exportDrafts", ResourceUtils.getString(R.string.draft_backup));
        folderNames.put("tencent", "QQ");
        folderNames.put("QQfile_recv", ResourceUtils.getString(R.string.receive_file));
    }

    /**
     * Shared and mutable across screens; it persists until cleared, for example when the picker
     * finishes without a confirm.
     */
    public ArrayList<FileEntity> selectedFiles = new ArrayList<>();

    public ArrayList<FileType> fileTypes = new ArrayList<>();

    public ArrayList<FileType> getFileTypes() {
        return fileTypes;
    }

    public FilePickerManager useBrushTypes() {
        // Each use...Types call replaces the list rather than adding to it, so only the last one
        // called applies.
        fileTypes.clear();
        String[] extensions = new String[]{"bru"};
        fileTypes.add(new FileType("BRU", extensions, R.drawable.im_brush));
        return FilePickerManager.this;
    }

    public FilePickerManager useFontTypes() {
        fileTypes.clear();
        String[] extensions = new String[]{"ttf", "ttc"};
        fileTypes.add(new FileType("TTF", extensions, R.drawable.im_file));
        return FilePickerManager.this;
    }

    public FilePickerManager useHsjTypes() {
        fileTypes.clear();
        String[] extensions = new String[]{"hsj"};
        fileTypes.add(new FileType("HSJ", extensions, R.drawable.im_file));
        return FilePickerManager.this;
    }

    public FilePickerManager setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return FilePickerManager.this;
    }
}
