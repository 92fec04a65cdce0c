package pdata;

import com.google.protobuf.Any;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import net.evretro.paintlib.model.DrawModel;

/**
 * A draft's packed actions (PDATA): a file of pages, each its action count, line count, byte length and a
 * packed DrawModel.PaintPDATA. Pages are appended on write and read back in order.
 */
public class PaintPdataFile {

    public static class PageData {
        private final DrawModel.PaintPDATA data;

        PageData(DrawModel.PaintPDATA data) {
            this.data = data;
        }

        public DrawModel.PaintPDATA getData() {
            return data;
        }
    }

    private final File file;
    private DataOutputStream out;
    private DataInputStream in;

    public PaintPdataFile(String path) {
        file = new File(path);
    }

    /** Starts this file with the pages of another one (nothing to copy when it doesn't exist). */
    public boolean copyFrom(String srcPath) {
        File src = new File(srcPath);
        if (!src.isFile()) {
            return true;
        }
        try {
            Files.copy(src.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean openWrite() {
        try {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file, true)));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean writePage(Any page, int actionCount, int lineCount) {
        try {
            byte[] bytes = page.toByteArray();
            out.writeInt(actionCount);
            out.writeInt(lineCount);
            out.writeInt(bytes.length);
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void closeWrite() {
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException ignored) {
        }
        out = null;
    }

    public boolean openRead() {
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The next page, or null at the end of the file (or when it can't be read). */
    public PageData readPage() {
        if (in == null) {
            return null;
        }
        try {
            in.readInt();
            in.readInt();
            byte[] bytes = new byte[in.readInt()];
            in.readFully(bytes);
            return new PageData(Any.parseFrom(bytes).unpack(DrawModel.PaintPDATA.class));
        } catch (EOFException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    public void closeRead() {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException ignored) {
        }
        in = null;
    }
}
