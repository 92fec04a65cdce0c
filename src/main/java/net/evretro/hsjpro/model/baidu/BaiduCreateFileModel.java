/*
 * Carries the parameters of a file-create request (path, size, isdir, rtype, uploadid, mode).
 * Jackson can read it from JSON, and Android components can pass it to each other as a Parcelable.
 * writeToParcel and the Parcel constructor must walk the fields in the same order, and CREATOR
 * hands each incoming Parcel to that constructor.
 */
package net.evretro.hsjpro.model.baidu;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BaiduCreateFileModel implements Parcelable {

	/**
	 * isdir and size are kept as strings, not numbers, so whatever text the caller sets is written
	 * to and read back from a Parcel unchanged.
	 */
	private String isdir;
	private int mode;
	private String path;
	private int rtype;
	private String size;
	private String uploadid;

	public BaiduCreateFileModel() {
	}

	public static final Parcelable.Creator<BaiduCreateFileModel> CREATOR = new Parcelable.Creator<BaiduCreateFileModel>() {
		@Override
		public BaiduCreateFileModel createFromParcel(Parcel source) {
			return new BaiduCreateFileModel(source);
		}

		@Override
		public BaiduCreateFileModel[] newArray(int size) {
			return new BaiduCreateFileModel[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public String getIsdir() {
		return this.isdir;
	}

	public int getMode() {
		return this.mode;
	}

	public String getPath() {
		return this.path;
	}

	public int getRtype() {
		return this.rtype;
	}

	public String getSize() {
		return this.size;
	}

	public String getUploadid() {
		return this.uploadid;
	}

	public void setIsdir(String isdir) {
		this.isdir = isdir;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setRtype(int rtype) {
		this.rtype = rtype;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setUploadid(String uploadid) {
		this.uploadid = uploadid;
	}

	/**
	 * Writes path, size, isdir, rtype, uploadid, mode in that order, and the Parcel constructor
	 * reads in exactly this order. Any change here must be mirrored there, or values land in the
	 * wrong fields.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.path);
		dest.writeString(this.size);
		dest.writeString(this.isdir);
		dest.writeInt(this.rtype);
		dest.writeString(this.uploadid);
		dest.writeInt(this.mode);
	}

	public BaiduCreateFileModel(Parcel in) {
		this.path = in.readString();
		this.size = in.readString();
		this.isdir = in.readString();
		this.rtype = in.readInt();
		this.uploadid = in.readString();
		this.mode = in.readInt();
	}

}
