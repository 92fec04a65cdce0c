/*
 * Holds an upload reply made of errno, request_id and md5, bound by Jackson through the setters.
 * It is parcelled in the order errno, request_id, md5, and the Parcel constructor reads it back in
 * the same order.
 */
package net.evretro.hsjpro.model.baidu;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Superfile2UploadResponse implements Parcelable {

	/**
	 * errno has no initializer, so a reply without it leaves 0, unlike BaseInfo's -1.
	 */
	private int errno;
	private String md5;
	private long request_id;

	public Superfile2UploadResponse() {
	}

	public static final Parcelable.Creator<Superfile2UploadResponse> CREATOR = new Parcelable.Creator<Superfile2UploadResponse>() {
		@Override
		public Superfile2UploadResponse createFromParcel(Parcel source) {
			return new Superfile2UploadResponse(source);
		}

		@Override
		public Superfile2UploadResponse[] newArray(int size) {
			return new Superfile2UploadResponse[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public int getErrno() {
		return this.errno;
	}

	public String getMd5() {
		return this.md5;
	}

	public long getRequest_id() {
		return this.request_id;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setRequest_id(long request_id) {
		this.request_id = request_id;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.errno);
		// request_id is a long and must be read back with readLong; reading it as an int would
		// shift md5 by four bytes.
		dest.writeLong(this.request_id);
		dest.writeString(this.md5);
	}

	public Superfile2UploadResponse(Parcel in) {
		this.errno = in.readInt();
		this.request_id = in.readLong();
		this.md5 = in.readString();
	}

}
