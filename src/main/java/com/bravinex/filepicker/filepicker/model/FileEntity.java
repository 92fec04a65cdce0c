package com.bravinex.filepicker.filepicker.model;

/**
 * A file shown in the picker; two entities are the same file when their paths are.
 */
public class FileEntity {
    private final int id;
    private final String name;
    private final String path;
    private FileType fileType;
    private String mimeType;
    private String size;
    private boolean selected;

    public FileEntity(int id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /** Size in bytes, as text (MediaStore gives it so). */
    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FileEntity && path != null && path.equals(((FileEntity) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
