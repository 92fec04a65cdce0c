/*
 * Holds the reply to a file-create call: the stored file's fs_id, path, md5, category, size,
 * directory flag, ctime and mtime, plus errno. Jackson fills it through the setters and ignores
 * unknown keys. It can also cross components as a Parcelable whose reader mirrors the writer field
 * by field.
 */
package net.evretro.hsjpro.model.baidu;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateResponse implements Parcelable {
	private int category;
	private long ctime;
	/**
	 * Unlike BaseInfo, errno here has no initializer, so a reply missing the key leaves 0.
	 */
	private int errno;
	private long fs_id;
	/**
	 * isdir is an int here, while BaiduCreateFileModel keeps it as a String, so copying between
	 * the two needs a conversion.
	 */
	private int isdir;
	private String md5;
	private long mtime;
	private String path;
	private long size;

	public CreateResponse() {
	}

	public static final Parcelable.Creator<CreateResponse> CREATOR = new Parcelable.Creator<CreateResponse>() {
		@Override
		public CreateResponse createFromParcel(Parcel source) {
			return new CreateResponse(source);
		}

		@Override
		public CreateResponse[] newArray(int size) {
			return new CreateResponse[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public int getCategory() {
		return this.category;
	}

	public long getCtime() {
		return this.ctime;
	}

	public int getErrno() {
		return this.errno;
	}

	public long getFs_id() {
		return this.fs_id;
	}

	public int getIsdir() {
		return this.isdir;
	}

	public String getMd5() {
		return this.md5;
	}

	public long getMtime() {
		return this.mtime;
	}

	public String getPath() {
		return this.path;
	}

	public long getSize() {
		return this.size;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public void setFs_id(long fs_id) {
		this.fs_id = fs_id;
	}

	public void setIsdir(int isdir) {
		this.isdir = isdir;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setMtime(long mtime) {
		this.mtime = mtime;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setSize(long size) {
		this.size = size;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes errno, fs_id, path, md5, category, size, isdir, ctime, mtime, mixing int, long
		// and String. The Parcel constructor reads the same types in the same sequence, and
		// reading a long where an int was written would shift every later field.
		dest.writeInt(this.errno);
		dest.writeLong(this.fs_id);
		dest.writeString(this.path);
		dest.writeString(this.md5);
		dest.writeInt(this.category);
		dest.writeLong(this.size);
		dest.writeInt(this.isdir);
		dest.writeLong(this.ctime);
		dest.writeLong(this.mtime);
	}

	public CreateResponse(Parcel in) {
		this.errno = in.readInt();
		this.fs_id = in.readLong();
		this.path = in.readString();
		this.md5 = in.readString();
		this.category = in.readInt();
		this.size = in.readLong();
		this.isdir = in.readInt();
		this.ctime = in.readLong();
		this.mtime = in.readLong();
	}

}
