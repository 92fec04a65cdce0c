package callbacks;

import java.io.File;
import java.util.ArrayList;

/** Packing the app's data into the backup's parts. */
public interface UploadCallback {
    void onCancelled();

    /** The parts and the size of the data packed. */
    void onPacked(ArrayList<File> files, long size);

    void onError(String message);

    /** Percent done. */
    void onProgress(int progress);
}
