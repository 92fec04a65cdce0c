package core;

import android.content.Context;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.utils.StorageFileUtils;
import net.evretro.paintlib.model.DrawInfo;
import net.evretro.paintlib.model.ExportDraftInfoModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import engine.AppInfo;

/**
 * Restores a draft package (a zip holding one folder per draft, as DraftExporter writes it) into the drafts
 * folder: each draft's folder is unpacked, its draft info read and the draft recorded for the signed-in user.
 */
public final class DraftRestorer {
    public static final int RESULT_OK = 0;
    /** The package can't be read. */
    public static final int ERROR_READ = 1;
    /** The package holds no draft folder. */
    public static final int ERROR_NO_DRAFT = 2;
    /** Some draft of the package couldn't be restored (the error list says which). */
    public static final int ERROR_DRAFT = 3;

    public interface RestoreCallback {
        void onResult(List<DrawInfo> drawInfos, List<String> errorMsgList, int errorCode, String path);

        void onComplete();
    }

    private DraftRestorer() {
    }

    /**
     * Runs on a thread of its own and calls the callback there. fromShare, unused, flag6 and flag8 are what the
     * callers pass; nothing here reads them. parentFolderId: the folder the drafts go in ("" for
     * the top level); scopedStorage: the package is read through the storage grant.
     */
    public static void restore(boolean fromShare, Object unused, String zipPath, String draftDir, RestoreCallback callback,
                               boolean flag6, String parentFolderId, boolean flag8, boolean scopedStorage) {
        new Thread(() -> {
            List<DrawInfo> drawInfos = new ArrayList<>();
            List<String> errors = new ArrayList<>();
            int code = restoreInto(DrawApplication.getInstance(), zipPath, draftDir, parentFolderId, scopedStorage, drawInfos, errors);
            callback.onResult(drawInfos, errors, code, zipPath);
            callback.onComplete();
        }).start();
    }

    /** Restores the package now; the restored drafts go into drawInfos, the failures into errors. */
    public static int restoreInto(Context context, String zipPath, String draftDir, String parentFolderId, boolean scopedStorage,
                                  List<DrawInfo> drawInfos, List<String> errors) {
        Set<String> folders = new LinkedHashSet<>();
        try (InputStream in = scopedStorage ? StorageFileUtils.openInputStream2(context, new File(zipPath)) : new FileInputStream(zipPath);
             ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                String name = entry.getName();
                int slash = name.indexOf('/');
                if (slash <= 0) {
                    continue;
                }
                File target = new File(draftDir, name);
                if (!target.getCanonicalPath().startsWith(new File(draftDir).getCanonicalPath() + File.separator)) {
                    continue;
                }
                folders.add(name.substring(0, slash));
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = zip.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            errors.add(String.valueOf(e.getMessage()));
            return ERROR_READ;
        }
        if (folders.isEmpty()) {
            return ERROR_NO_DRAFT;
        }
        for (String folder : folders) {
            File info = new File(new File(draftDir, folder), DrawInfo.DRAFT_INFO_DATA_NAME);
            try (InputStream in = new FileInputStream(info)) {
                DrawInfo drawInfo = new DrawInfo();
                drawInfo.getExportDraftInfo().mergeFrom(ExportDraftInfoModel.ExportDraftInfo.parseFrom(in))
                        .setFolderName(folder)
                        .setUserId(AppState.loginUser.getId())
                        .setIsExternal(true)
                        .setStorageId(AppState.currentLayer != null ? AppState.currentLayer.uuid : "")
                        .setParentFolderId(parentFolderId);
                AppInfo.getInstance().getDraftManager().insertDraft(drawInfo.getExportDraftInfo());
                drawInfos.add(drawInfo);
            } catch (IOException | RuntimeException e) {
                errors.add(folder + ": " + e.getMessage());
            }
        }
        return errors.isEmpty() ? RESULT_OK : ERROR_DRAFT;
    }
}
