package helpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import net.evretro.hsjpro.utils.JsonUtils;

/**
 * Writes the network check's report (its upload model as JSON) to a file the user can share.
 */
public final class ReportWriter {

    private ReportWriter() {
    }

    public static boolean write(String path, Object report) {
        String json = JsonUtils.toJson(report);
        if (json == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
