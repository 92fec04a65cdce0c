package backup;

import java.io.File;

import net.evretro.hsjpro.utils.FileHelper;

/** The backup's files on the device: the downloaded parts and the folder a backup is unpacked into. */
public final class BackupFileHelper {

    private BackupFileHelper() {
    }

    /** Deletes a file or a folder with everything in it. */
    public static boolean delete(File file) {
        return FileHelper.deleteFolder(file.getPath());
    }

    /** The user keeps the data on the device: the downloaded parts are dropped. */
    public static void cancelReplace() {
        FileHelper.deleteFolder(FileHelper.getBackupDownloadDir());
    }

    /** A restore failed: what was unpacked so far is dropped. */
    public static void onRestoreFailed() {
        FileHelper.deleteFolder(FileHelper.getBackupTempDir());
    }
}
