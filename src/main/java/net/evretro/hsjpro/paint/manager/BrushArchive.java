/*
 * Packs brushes, together with their icon, mask and texture files, into one archive file and
 * unpacks such archives into a target brush package. exportBrushes reserves a 100-byte file
 * header, then for each brush a 50-byte header slot followed by the serialized brush and its image
 * sections; it fills each slot once that brush's sections are appended, and fills the file header
 * last. importBrushes checks the magic string, stored length and version, then reads either one
 * brush (version 1) or a chain of per-brush headers linked by next offsets. It copies each section
 * into the icon or texture directory under a time-based name and clones the brush into the
 * package. Both methods share the archiveFile field, which each opens and closeArchive releases in
 * a finally block, so one instance handles one import or export at a time.
 */
package net.evretro.hsjpro.paint.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.google.protobuf.InvalidProtocolBufferException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.managers.LocalDatabaseManager;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.hsjpro.paint.model.BrushPackage;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.ToastHelper;

public class BrushArchive {
    /**
     * Written at offset 0 on export and compared on import. Its encoded byte length sets how many
     * bytes import reads before the version and length ints.
     */
    private static final String MAGIC_HEADER = StringDecryptor.decrypt("AAAAEgAa");

    /**
     * Open archive for the current import or export. It is null between calls because closeArchive
     * resets it after a successful close.
     */
    private RandomAccessFile archiveFile;

    /**
     * Called from the finally blocks of both public methods, so the archive is released on every
     * return path, including early returns inside loops.
     */
    private void closeArchive() {
        if (archiveFile != null) {
            try {
                archiveFile.close();
                archiveFile = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one message from the generic export-failure text. When a brush is given, it adds the
     * brush name and a reason picked by errorType. The codes are 2 for icon, 3 for mask shape, 4
     * for texture, and any other value for brush data. exportBrushes passes 1 for data and 5 for
     * file-level failures, and passes null when no brush applies, so only the generic text shows.
     */
    private void showExportError(Context context, BrushModel.Brush.Builder brush, int errorType) {
        StringBuilder errorMsg = new StringBuilder();
        errorMsg.append(ResourceUtils.getString(R.string.export_brush_fail));
        if (brush != null) {
            String separator2 = StringDecryptor.decrypt("RA==");
            errorMsg.append(separator2);

            String key3 = StringDecryptor.decrypt("i/Pm");
            errorMsg.append(key3);

            errorMsg.append(brush.getName());

            String key4 = StringDecryptor.decrypt("i/Pn");
            errorMsg.append(key4);

            if (errorType == 2) {
                errorMsg.append(ResourceUtils.getString(R.string.brush_icon_miss));
            } else if (errorType == 3) {
                errorMsg.append(ResourceUtils.getString(R.string.brush_shape_miss));
            } else if (errorType == 4) {
                errorMsg.append(ResourceUtils.getString(R.string.brush_tex_miss));
            } else {
                errorMsg.append(ResourceUtils.getString(R.string.brush_data_miss));
            }
        }

        CommonDialog.Builder commonDialog = new CommonDialog.Builder(context);
        commonDialog.setMessage(errorMsg.toString());
        commonDialog.setPositiveButton(R.string.ok, null);
        commonDialog.create().show();
    }

    /**
     * Copies the next size bytes from the archive's current position into filePath, reusing the
     * caller's buffer. It leaves the archive pointer just past the section, which is what lets
     * import read icon, mask and texture one after another. Returns false only when the file can't
     * be created or an IOException occurs.
     */
    private boolean copyToFile(RandomAccessFile out, byte[] buffer, int size, String filePath) {
        File file = new File(filePath);
        if (!com.vondear.rxtools.RxFileTool.createOrExistsFile(file)) {
            return false;
        }
        boolean success = false;
        FileOutputStream fs = null;

        try {
            int bufferLen = buffer.length;
            // The first read is capped at the buffer length. For example, size 5000 with a
            // 4096-byte buffer reads 4096 first.
            int bufferReadLen = 0 + size;
            if (bufferReadLen >= bufferLen) {
                bufferReadLen = bufferLen;
            }
            fs = new FileOutputStream(file);

            int byteCount = 0;
            while (bufferReadLen > 0) {
                int read = out.read(buffer, 0, bufferReadLen);
                if (read == -1) {
                    break;
                }
                fs.write(buffer, 0, read);
                byteCount += read;
                // Recomputes what is left and caps it again. Continuing the example: 5000 - 4096 =
                // 904, so the second read asks for 904 bytes and the loop ends when the remainder
                // reaches 0.
                bufferReadLen = size - byteCount;
                if (bufferReadLen >= bufferLen) {
                    bufferReadLen = bufferLen;
                }
            }

            success = true;
        } catch (IOException e) {
            // a failed copy leaves success false
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * Appends a whole file from app assets or disk to the end of the archive being written.
     * Returns the size to store in the brush header, or -1 on any IOException. Export treats a
     * negative result as a missing section.
     */
    private int appendFileContent(RandomAccessFile out, String filePath, boolean fromAssets) {
        int fileSize = -1;
        InputStream inputStream = null;

        try {
            byte[] buffer = new byte[2048];
            if (fromAssets) {
                inputStream = DrawApplication.getInstance().getAssets().open(filePath);
            } else {
                inputStream = new FileInputStream(filePath);
            }

            // The recorded size is what available() reported before reading. For a FileInputStream
            // this is the bytes remaining in the file.
            fileSize = inputStream.available();

            while (true) {
                int readLen = inputStream.read(buffer);
                if (readLen == -1) {
                    break;
                }

                out.write(buffer, 0, readLen);
            }
        } catch (IOException e) {
            fileSize = -1;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return fileSize;
    }

    /**
     * Imports every brush in the archive at filePath into targetPackage. It returns null for a
     * null package, a null or missing path, or any failed version-1 import. Otherwise it returns
     * the cloned builders, an empty list if the header is rejected. For multi-brush archives it
     * appends each imported brush's original id to importedIds when that list is non-null, and
     * shows a summary dialog.
     */
    public ArrayList<BrushModel.Brush.Builder> importBrushes(Context context, String filePath, ArrayList<String> importedIds, BrushPackage targetPackage) {
        if (targetPackage == null) {
            return null;
        } else if (filePath == null) {
            ToastHelper.showToast(ResourceUtils.getString(R.string.file_path_error), ToastHelper.ToastType.ERROR);
            return null;
        }

        File archiveFile = new File(filePath);
        if (archiveFile.exists() && !archiveFile.isDirectory()) {
            ArrayList<BrushModel.Brush.Builder> importedBrushes = new ArrayList<>();
            Runnable deleteAddedFiles;

            // Starting counts of normal and eraser brushes in the package. Each is handed to
            // cloneBrush as draftCount and bumped after every successful multi-brush clone, so
            // successive brushes of one kind get increasing counts.
            int normalBrushCount = LocalDatabaseManager.getInstance().countDrafts(targetPackage.getId(), true, false);
            int eraserBrushCount = LocalDatabaseManager.getInstance().countDrafts(targetPackage.getId(), true, true);
            try {
                long currentTime = System.currentTimeMillis();
                this.archiveFile = new RandomAccessFile(archiveFile, StringDecryptor.decrypt("GgQ="));
                byte[] magic = new byte[BrushArchive.MAGIC_HEADER.getBytes().length];
                this.archiveFile.read(magic, 0, magic.length);
                String magicStr = new String(magic);

                if (BrushArchive.MAGIC_HEADER.equals(magicStr)) {
                    int archiveVersion = this.archiveFile.readInt();
                    int archiveLength = this.archiveFile.readInt();
                    // The total length stored by export must equal the real file size. A truncated
                    // or padded archive yields an empty list without a message.
                    if (archiveLength != archiveFile.length()) {
                        return importedBrushes;
                    } else if (archiveVersion > 4) {
                        ToastHelper.showMessage(StringDecryptor.decrypt("gNzdlM/QhuTYju/qluTfhvn4j+fRlMr5huX8juzPlubZhtzkjfvd"));
                        return importedBrushes;
                    }
                    String iconPath;
                    String maskTexPath;
                    String imgTexPath;
                    // A version-1 archive holds a single brush. Its header ints follow the version
                    // and length inside the 100-byte file header, and its data starts at offset
                    // 100.
                    if (archiveVersion == 1) {
                        // The icon and mask share one timestamp name because they live in
                        // different directories. The texture uses currentTime + 1 so it doesn't
                        // collide with the mask in the texture directory.
                        iconPath = "" + currentTime;
                        maskTexPath = "" + currentTime;
                        imgTexPath = "" + (currentTime + 1L);
                        String iconFullPath = FileHelper.getIconDir() + File.separator + iconPath;
                        String maskFullPath = FileHelper.getTextureDir() + File.separator + maskTexPath;
                        String imgFullPath = FileHelper.getTextureDir() + File.separator + imgTexPath;
                        deleteAddedFiles = new Runnable() {
                            @Override
                            public void run() {
                                com.vondear.rxtools.RxFileTool.delete(iconFullPath);
                                com.vondear.rxtools.RxFileTool.delete(maskFullPath);
                                com.vondear.rxtools.RxFileTool.delete(imgFullPath);
                                ToastHelper.showToast(R.string.import_brush_fail, ToastHelper.ToastType.ERROR);
                            }
                        };
                        BrushInfo brushInfo = new BrushInfo();
                        // built-in mask and texture flags, not needed here
                        this.archiveFile.readInt();
                        this.archiveFile.readInt();
                        brushInfo.brushSize = this.archiveFile.readInt();
                        brushInfo.iconLength = this.archiveFile.readInt();
                        brushInfo.maskLength = this.archiveFile.readInt();
                        brushInfo.texLength = this.archiveFile.readInt();
                        // Skips the rest of the reserved file header; the brush proto begins at
                        // offset 100.
                        this.archiveFile.seek(100L);
                        byte[] bytes = new byte[4096];
                        BrushModel.Brush.Builder importedBrush = null;
                        // The proto is read only when its size is positive and fits in the bytes
                        // left after the pointer. This prevents a bad header from allocating a
                        // huge array or reading past the end.
                        if (brushInfo.brushSize > 0
                                && brushInfo.brushSize <= this.archiveFile.length() - this.archiveFile.getFilePointer()) {
                            byte[] brushBytes = new byte[brushInfo.brushSize];
                            this.archiveFile.read(brushBytes, 0, brushInfo.brushSize);

                            try {
                                BrushModel.Brush tmpBrush = BrushModel.Brush.parseFrom(brushBytes);
                                if (tmpBrush != null) {
                                    importedBrush = tmpBrush.toBuilder();
                                }
                            } catch (InvalidProtocolBufferException e) {
                                importedBrush = null;
                            }
                        }

                        // Sections follow the proto in the order icon, mask, texture, matching
                        // export. A section with length 0 is skipped and keeps the path already in
                        // the proto, as for a built-in texture.
                        if (importedBrush != null) {
                            if (brushInfo.iconLength > 0) {
                                if (!copyToFile(this.archiveFile, bytes, brushInfo.iconLength, iconFullPath)) {
                                    deleteAddedFiles.run();
                                    return null;
                                }
                                importedBrush.setIconPath(iconPath);
                            }

                            if (brushInfo.maskLength > 0) {
                                if (!copyToFile(this.archiveFile, bytes, brushInfo.maskLength, maskFullPath)) {
                                    deleteAddedFiles.run();
                                    return null;
                                }
                                importedBrush.setMaskTexPath(maskTexPath);
                            }

                            if (brushInfo.texLength > 0) {
                                if (!copyToFile(this.archiveFile, bytes, brushInfo.texLength, imgFullPath)) {
                                    deleteAddedFiles.run();
                                    return null;
                                }
                                importedBrush.setTexPath(imgTexPath);
                            }

                            boolean isEraser = importedBrush.getEraser();
                            int draftCount = !isEraser ? normalBrushCount : eraserBrushCount;
                            // The clone goes into targetPackage with draftCount for its kind. If
                            // the clone fails, the copied files are removed and a failure toast
                            // shows, but the method still returns the empty list rather than null.
                            BrushModel.Brush.Builder imported = BrushPackageManager.getInstance().cloneBrush(importedBrush, false, false, targetPackage, isEraser, false, draftCount);
                            if (imported != null) {
                                importedBrushes.add(imported);
                                ToastHelper.showToast(R.string.import_brush_success, ToastHelper.ToastType.SUCCESS);
                            } else {
                                deleteAddedFiles.run();
                            }
                        } else {
                            deleteAddedFiles.run();
                            return null;
                        }
                    } else {
                        // Versions 2 to 4: headers form a chain starting at offset 100. Each
                        // header's last int gives the offset of the next header.
                        this.archiveFile.seek(100L);
                        // [0]: failed brushes, [1]: imported brushes
                        int[] resultCounts = new int[]{0, 0};
                        int brushIndex = 0;
                        int headerOffset = 100;

                        while (true) {
                            try {
                                this.archiveFile.seek(headerOffset);
                                // A header slot takes 50 bytes, so fewer than 50 bytes left means
                                // no further brush and ends the loop.
                                if (headerOffset + 50L > this.archiveFile.length()) {
                                    break;
                                }
                                // Names are unique per brush by adding the brush index to the
                                // shared timestamp. For example, with index 0 the texture name
                                // uses currentTime + 1, then the separator, then 0. The index is
                                // bumped before any section is read, so even a failed brush
                                // consumes a number.
                                iconPath = currentTime + StringDecryptor.decrypt("Nw==") + brushIndex;
                                maskTexPath = currentTime + StringDecryptor.decrypt("Nw==") + brushIndex;
                                imgTexPath = new StringBuilder().append(currentTime + 1L).append(StringDecryptor.decrypt("Nw==")).append(brushIndex).toString();
                                String iconFullPath = FileHelper.getIconDir() + File.separator + iconPath;
                                String maskFullPath = FileHelper.getTextureDir() + File.separator + maskTexPath;
                                String imgFullPath = FileHelper.getTextureDir() + File.separator + imgTexPath;
                                ++brushIndex;
                                // Removes whatever this brush copied and counts it as failed. The
                                // counts live in an array because a lambda can only capture
                                // effectively final variables.
                                Runnable deleteFiles = () -> {
                                    com.vondear.rxtools.RxFileTool.delete(iconFullPath);
                                    com.vondear.rxtools.RxFileTool.delete(maskFullPath);
                                    com.vondear.rxtools.RxFileTool.delete(imgFullPath);
                                    ++resultCounts[0];
                                };
                                BrushArchive.BrushHeader header = new BrushArchive.BrushHeader();
                                // built-in mask and texture flags, not needed here
                                this.archiveFile.readInt();
                                this.archiveFile.readInt();
                                header.brushSize = this.archiveFile.readInt();
                                header.iconLength = this.archiveFile.readInt();
                                header.maskLength = this.archiveFile.readInt();
                                header.texLength = this.archiveFile.readInt();
                                header.nextOffset = this.archiveFile.readInt();
                                // The brush proto starts right after the 50-byte slot, whatever
                                // the header holds.
                                this.archiveFile.seek(headerOffset + 50);
                                // The next offset is taken only if it lies between the end of this
                                // slot and the end of the file. Any other value jumps to the file
                                // length, which ends the loop on its next check. This way the loop
                                // always moves forward or stops. For example, a slot at 100 with a
                                // 300-byte proto and a 200-byte icon points to 650.
                                if (header.nextOffset >= headerOffset + 50 && header.nextOffset <= this.archiveFile.length()) {
                                    headerOffset = header.nextOffset;
                                } else {
                                    headerOffset = (int) this.archiveFile.length();
                                }

                                byte[] bytes = new byte[4096];
                                BrushModel.Brush.Builder importedBrush = null;
                                // headerOffset is already advanced, so a brush that fails at any
                                // step here is skipped and the next header is still found.
                                if (header.brushSize > 0
                                        && header.brushSize <= this.archiveFile.length() - this.archiveFile.getFilePointer()) {
                                    byte[] brushBytes = new byte[header.brushSize];
                                    this.archiveFile.read(brushBytes, 0, header.brushSize);
                                    try {
                                        BrushModel.Brush tmpBrush = BrushModel.Brush.parseFrom(brushBytes);
                                        if (tmpBrush != null) {
                                            importedBrush = tmpBrush.toBuilder();
                                        }
                                    } catch (InvalidProtocolBufferException e) {
                                        importedBrush = null;
                                    }
                                }

                                if (importedBrush != null) {
                                    if (header.iconLength > 0) {
                                        if (!copyToFile(this.archiveFile, bytes, header.iconLength, iconFullPath)) {
                                            deleteFiles.run();
                                            continue;
                                        }
                                        importedBrush.setIconPath(iconPath);
                                    }

                                    if (header.maskLength > 0) {
                                        if (!copyToFile(this.archiveFile, bytes, header.maskLength, maskFullPath)) {
                                            deleteFiles.run();
                                            continue;
                                        }
                                        importedBrush.setMaskTexPath(maskTexPath);
                                    }

                                    if (header.texLength > 0) {
                                        if (!copyToFile(this.archiveFile, bytes, header.texLength, imgFullPath)) {
                                            deleteFiles.run();
                                            continue;
                                        }
                                        importedBrush.setTexPath(imgTexPath);
                                    }

                                    boolean isEraser = importedBrush.getEraser();
                                    int draftCount = isEraser ? eraserBrushCount : normalBrushCount;
                                    // A successful clone bumps the count for its kind, so the next
                                    // brush of the same kind gets the following draftCount.
                                    BrushModel.Brush.Builder imported = BrushPackageManager.getInstance().cloneBrush(importedBrush, false, false, targetPackage, importedBrush.getEraser(), false, draftCount);
                                    if (imported != null) {
                                        if (isEraser) {
                                            ++eraserBrushCount;
                                        } else {
                                            ++normalBrushCount;
                                        }
                                        importedBrushes.add(imported);
                                        ++resultCounts[1];
                                        if (importedIds != null) {
                                            importedIds.add(importedBrush.getId());
                                        }
                                    } else {
                                        deleteFiles.run();
                                    }
                                    continue;
                                }

                                // Reached only when the proto was missing, too large or
                                // unparsable. Any exception inside the iteration is printed and
                                // the loop moves on to the advanced offset.
                                deleteFiles.run();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        String resultMessage;
                        // The message is chosen by the counts. With none imported it shows only
                        // the failure count, with none failed only the success count, and
                        // otherwise both, successes first.
                        if (resultCounts[1] == 0) {
                            resultMessage = String.format(ResourceUtils.getString(R.string.import_brush_fail_count), resultCounts[0]);
                        } else if (resultCounts[0] == 0) {
                            resultMessage = String.format(ResourceUtils.getString(R.string.import_brush_success_count), resultCounts[1]);
                        } else {
                            resultMessage = String.format(ResourceUtils.getString(R.string.import_brush_success_fail_count), resultCounts[1], resultCounts[0]);
                        }
                        CommonDialog.Builder dialog = new CommonDialog.Builder(context);
                        dialog.setMessage(resultMessage);
                        dialog.setMessageGravity(Gravity.CENTER);
                        dialog.setPositiveButton(R.string.ok, null);
                        dialog.create().show();
                    }
                } else {
                    return importedBrushes;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeArchive();
            }

            return importedBrushes;
        } else {
            ToastHelper.showToast(ResourceUtils.getString(R.string.file_path_error), ToastHelper.ToastType.ERROR);
            return null;
        }
    }

    /**
     * Writes every non-null brush in brushList to filePath. brushDataPath is a scratch file: each
     * brush proto is saved there first, then appended to the archive. The first brush with a
     * missing section stops the export with a dialog naming that brush and returns false. Sections
     * already written stay in the file, and the file header stays unwritten.
     */
    public boolean exportBrushes(Context context, ArrayList<BrushModel.Brush.Builder> brushList, String filePath, String brushDataPath) {
        File file = new File(filePath);
        if (!com.vondear.rxtools.RxFileTool.createOrExistsFile(file)) {
            this.showExportError(context, null, 5);
            return false;
        }

        boolean success = false;
        BrushModel.Brush.Builder currentBrush = null;

        try {
            BrushModel.Brush.Builder brush;
            try {
                this.archiveFile = new RandomAccessFile(file, StringDecryptor.decrypt("GgQ="));
                // Zeros hold the place of the magic, version and length, which are known only
                // after all brushes are written.
                byte[] emptyHeader = new byte[100];
                this.archiveFile.write(emptyHeader);

                Iterator<BrushModel.Brush.Builder> iterator = brushList.iterator();
                while (iterator.hasNext()) {
                    brush = iterator.next();
                    currentBrush = brush;
                    if (brush == null) {
                        continue;
                    }

                    // Records where this brush's 50-byte slot begins so it can be filled after the
                    // sections are appended and their sizes are known.
                    long metaOffset = this.archiveFile.length();
                    byte[] zeroMeta = new byte[50];
                    this.archiveFile.write(zeroMeta);

                    boolean dataSaved = FileHelper.saveBrushProto(brushDataPath, brush.build());
                    int brushSize = -1;
                    if (dataSaved) {
                        brushSize = this.appendFileContent(this.archiveFile, brushDataPath, false);
                    }

                    if (brushSize < 0) {
                        this.showExportError(context, brush, 1);
                        return false;
                    }

                    int iconSize = 0;
                    // Icons whose path starts with the decoded prefix are not copied and are
                    // stored with size 0, as is any icon that is not read from the icon directory.
                    if (!brush.getIconPath().startsWith(StringDecryptor.decrypt("ARAFHgE="))) {
                        String iconPath = FileHelper.getIconDir() + File.separator + brush.getIconPath();
                        iconSize = this.appendFileContent(this.archiveFile, iconPath, false);
                    }

                    if (iconSize < 0) {
                        this.showExportError(context, brush, 2);
                        return false;
                    }

                    int maskSize = 0;
                    boolean builtInMask = false;
                    String maskTexName = brush.getMaskTexPath();
                    // Masks matching any of the decoded prefixes are marked built-in and stored
                    // with size 0. An empty mask path is also stored with size 0 but with the
                    // built-in flag clear.
                    if (maskTexName.startsWith(StringDecryptor.decrypt("HBYSBAcdBAM="))
                            || maskTexName.startsWith(StringDecryptor.decrypt("GAA="))
                            || maskTexName.startsWith(StringDecryptor.decrypt("GAc="))) {
                        builtInMask = true;
                    } else if (!TextUtils.isEmpty(maskTexName)) {
                        String maskTexPath = FileHelper.getTextureDir() + File.separator + maskTexName;
                        maskSize = this.appendFileContent(this.archiveFile, maskTexPath, false);
                    }

                    if (maskSize < 0) {
                        this.showExportError(context, brush, 3);
                        return false;
                    }

                    int texSize = 0;
                    boolean builtInTex = false;
                    String texName = brush.getTexPath();
                    if (texName.startsWith(StringDecryptor.decrypt("HBYSBAcdBAM="))
                            || texName.startsWith(StringDecryptor.decrypt("GAA="))
                            || texName.startsWith(StringDecryptor.decrypt("GAc="))) {
                        builtInTex = true;
                    } else if (!TextUtils.isEmpty(texName)) {
                        String texPath = FileHelper.getTextureDir() + File.separator + texName;
                        texSize = this.appendFileContent(this.archiveFile, texPath, false);
                    }

                    if (texSize < 0) {
                        this.showExportError(context, brush, 4);
                        return false;
                    }

                    // per-brush header: built-in flags, section sizes, offset of the next header
                    long nextOffset = this.archiveFile.length();
                    // The next offset is the current file length, which is where the following
                    // brush's slot will begin. After writing the seven ints (28 of the 50 bytes),
                    // the pointer returns to the end of the file.
                    this.archiveFile.seek(metaOffset);
                    this.archiveFile.writeInt(builtInMask ? 1 : 0);
                    this.archiveFile.writeInt(builtInTex ? 1 : 0);
                    this.archiveFile.writeInt(brushSize);
                    this.archiveFile.writeInt(iconSize);
                    this.archiveFile.writeInt(maskSize);
                    this.archiveFile.writeInt(texSize);
                    this.archiveFile.writeInt((int)nextOffset);
                    this.archiveFile.seek(nextOffset);
                }
                // errors while finishing the file header belong to no single brush
                currentBrush = null;

                // The file header is written last. Import checks the stored length against the
                // real file size, so the length written here is the size of the finished archive.
                // Version 4 is the highest version import accepts.
                this.archiveFile.seek(0L);
                this.archiveFile.write(BrushArchive.MAGIC_HEADER.getBytes());
                this.archiveFile.writeInt(4);
                this.archiveFile.writeInt((int)this.archiveFile.length());
                ToastHelper.showToast(R.string.export_brush_success, ToastHelper.ToastType.SUCCESS);
                success = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                brush = currentBrush;
                success = false;
                this.showExportError(context, brush, 5);
            } catch (IOException e) {
                e.printStackTrace();
                brush = currentBrush;
                success = false;
                this.showExportError(context, brush, 5);
            }

            return success;
        } finally {
            this.closeArchive();
        }
    }

    /**
     * Section sizes read from a version-1 header. That layout has no next offset because the
     * archive holds a single brush.
     */
    static class BrushInfo {
        int brushSize;
        int iconLength;
        int maskLength;
        int texLength;
    }

    /**
     * Section sizes plus nextOffset, the absolute file offset of the following header. This is
     * read from each slot of a version 2 to 4 archive.
     */
    static class BrushHeader {
        int brushSize;
        int iconLength;
        int maskLength;
        int texLength;
        int nextOffset;
    }
}
