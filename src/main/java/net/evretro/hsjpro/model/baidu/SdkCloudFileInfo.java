/*
 * Holds a file-listing reply: BaseInfo's errno and errmsg plus a list of FileItem entries. Each
 * entry describes one file or directory with its id, path, name, size, server and local times,
 * md5, thumbnails, download link and flags. Jackson builds the list by binding each JSON array
 * element to a FileItem through its no-arg constructor and setters. For Parcel transfer, the outer
 * object writes the list with writeTypedList and reads it back through FileItem.CREATOR, which
 * runs FileItem's Parcel constructor for each entry.
 */
package net.evretro.hsjpro.model.baidu;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SdkCloudFileInfo extends BaseInfo {
	/**
	 * getList and setList hand over this same ArrayList, so a change made through either reference
	 * shows in the object.
	 */
	private ArrayList<FileItem> list;

	public SdkCloudFileInfo() {
	}

	public static final Creator<SdkCloudFileInfo> CREATOR = new Creator<SdkCloudFileInfo>() {
		@Override
		public SdkCloudFileInfo createFromParcel(Parcel source) {
			return new SdkCloudFileInfo(source);
		}

		@Override
		public SdkCloudFileInfo[] newArray(int size) {
			return new SdkCloudFileInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public ArrayList<FileItem> getList() {
		return this.list;
	}

	public void setList(ArrayList<FileItem> list) {
		this.list = list;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeTypedList writes the element count and then each FileItem's own writeToParcel
		// output. A null list is written as -1, and createTypedArrayList returns it as null.
		dest.writeTypedList(this.list);
	}

	public SdkCloudFileInfo(Parcel in) {
		// Each element is rebuilt by FileItem.CREATOR, so FileItem's writer and reader must stay
		// in step. Otherwise every item after the first would be misread.
		this.list = in.createTypedArrayList(FileItem.CREATOR);
	}

	/**
	 * One entry of the listing, filled by Jackson from keys matching its setter names:
	 * setServer_filename binds "server_filename" and setFileCount binds "fileCount". It is also
	 * filled by the Parcel constructor when rebuilt from a Parcel.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class FileItem implements Parcelable {
		private int category;
		private String dlink;
		private int dir_empty;
		private int fileCount;
		private long fs_id;
		/**
		 * isdir and dir_empty are ints, not booleans, kept as the reply gives them.
		 */
		private int isdir;
		private long local_ctime;
		private long local_mtime;
		private String md5;
		private String path;
		private long server_ctime;
		private String server_filename;
		private long server_mtime;
		private long size;
		private ArrayList<String> thumbs;
		private long unzipSize;
		private boolean valid;

		public FileItem() {
		}

		public static final Creator<FileItem> CREATOR = new Creator<FileItem>() {
			@Override
			public FileItem createFromParcel(Parcel source) {
				return new FileItem(source);
			}

			@Override
			public FileItem[] newArray(int size) {
				return new FileItem[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		public int getCategory() {
			return this.category;
		}

		public int getDir_empty() {
			return this.dir_empty;
		}

		public String getDlink() {
			return this.dlink;
		}

		public int getFileCount() {
			return this.fileCount;
		}

		public long getFs_id() {
			return this.fs_id;
		}

		public int getIsdir() {
			return this.isdir;
		}

		public long getLocal_ctime() {
			return this.local_ctime;
		}

		public long getLocal_mtime() {
			return this.local_mtime;
		}

		public String getMd5() {
			return this.md5;
		}

		public String getPath() {
			return this.path;
		}

		public long getServer_ctime() {
			return this.server_ctime;
		}

		public String getServer_filename() {
			return this.server_filename;
		}

		public long getServer_mtime() {
			return this.server_mtime;
		}

		public long getSize() {
			return this.size;
		}

		public ArrayList<String> getThumbs() {
			return this.thumbs;
		}

		public long getUnzipSize() {
			return this.unzipSize;
		}

		public boolean isValid() {
			return this.valid;
		}

		public void setCategory(int category) {
			this.category = category;
		}

		public void setDir_empty(int dir_empty) {
			this.dir_empty = dir_empty;
		}

		public void setDlink(String dlink) {
			this.dlink = dlink;
		}

		public void setFileCount(int fileCount) {
			this.fileCount = fileCount;
		}

		public void setFs_id(long fs_id) {
			this.fs_id = fs_id;
		}

		public void setIsdir(int isdir) {
			this.isdir = isdir;
		}

		public void setLocal_ctime(long local_ctime) {
			this.local_ctime = local_ctime;
		}

		public void setLocal_mtime(long local_mtime) {
			this.local_mtime = local_mtime;
		}

		public void setMd5(String md5) {
			this.md5 = md5;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public void setServer_ctime(long server_ctime) {
			this.server_ctime = server_ctime;
		}

		public void setServer_filename(String server_filename) {
			this.server_filename = server_filename;
		}

		public void setServer_mtime(long server_mtime) {
			this.server_mtime = server_mtime;
		}

		public void setSize(long size) {
			this.size = size;
		}

		public void setThumbs(ArrayList<String> thumbs) {
			this.thumbs = thumbs;
		}

		public void setUnzipSize(long unzipSize) {
			this.unzipSize = unzipSize;
		}

		public void setValid(boolean valid) {
			this.valid = valid;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Writes seventeen fields in a fixed order, mixing long, String, int, a string list
			// and one byte. The Parcel constructor reads the same sequence, so a field added or
			// moved here must be added or moved there at the same position.
			dest.writeLong(this.fs_id);
			dest.writeString(this.path);
			dest.writeString(this.server_filename);
			dest.writeLong(this.size);
			dest.writeLong(this.server_mtime);
			dest.writeLong(this.server_ctime);
			dest.writeLong(this.local_mtime);
			dest.writeLong(this.local_ctime);
			dest.writeInt(this.isdir);
			dest.writeInt(this.category);
			dest.writeString(this.md5);
			dest.writeInt(this.dir_empty);
			// writeStringList writes a count and then each string, or -1 for null.
			// createStringArrayList in the constructor returns null for -1, so a missing thumbs
			// list stays null.
			dest.writeStringList(this.thumbs);
			dest.writeString(this.dlink);
			dest.writeInt(this.fileCount);
			dest.writeLong(this.unzipSize);
			// valid goes out as one byte: 1 for true, 0 for false.
			dest.writeByte((byte) (this.valid ? 1 : 0));
		}

		public FileItem(Parcel in) {
			this.fs_id = in.readLong();
			this.path = in.readString();
			this.server_filename = in.readString();
			this.size = in.readLong();
			this.server_mtime = in.readLong();
			this.server_ctime = in.readLong();
			this.local_mtime = in.readLong();
			this.local_ctime = in.readLong();
			this.isdir = in.readInt();
			this.category = in.readInt();
			this.md5 = in.readString();
			this.dir_empty = in.readInt();
			this.thumbs = in.createStringArrayList();
			this.dlink = in.readString();
			this.fileCount = in.readInt();
			this.unzipSize = in.readLong();
			// Only the byte 1 reads as true; any other value, including 0, gives false.
			this.valid = in.readByte() == (byte) 1 ? true : false;
		}
	}
}
