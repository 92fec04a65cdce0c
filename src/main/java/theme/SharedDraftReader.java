package theme;

import android.text.TextUtils;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.paintlib.model.DrawInfo;

import java.util.ArrayList;
import java.util.List;

import core.DraftRestorer;

/**
 * Reads a painting file shared into the app (a package holding one draft) into the signed-in user's drafts.
 */
public final class SharedDraftReader {
    /** Why the last parseDrawInfo gave no draft. */
    public static String errorMessage = "";

    private SharedDraftReader() {
    }

    /** The draft restored from the file, or null (errorMessage says why). */
    public static DrawInfo parseDrawInfo(String filePath) {
        List<DrawInfo> drawInfos = new ArrayList<>();
        List<String> errors = new ArrayList<>();
        DraftRestorer.restoreInto(DrawApplication.getInstance(), filePath, FileHelper.getDraftDir(), "", false, drawInfos, errors);
        if (drawInfos.isEmpty()) {
            errorMessage = errors.isEmpty() ? filePath : TextUtils.join("\n", errors);
            return null;
        }
        return drawInfos.get(0);
    }
}
