/*
 * Holds the errno and errmsg pair shared by service replies; QuotaInfo and SdkCloudFileInfo extend
 * it. It can travel in a Parcel with errno written before errmsg.
 */
package net.evretro.hsjpro.model.baidu;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseInfo implements Parcelable {
	private String errmsg;
	/**
	 * Defaults to -1, so a reply that lacks errno is not read as 0.
	 */
	private int errno = -1;

	public BaseInfo() {
	}

	public static final Creator<BaseInfo> CREATOR = new Creator<BaseInfo>() {
		@Override
		public BaseInfo createFromParcel(Parcel source) {
			return new BaseInfo(source);
		}

		@Override
		public BaseInfo[] newArray(int size) {
			return new BaseInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getErrmsg() {
		return this.errmsg;
	}

	public int getErrno() {
		return this.errno;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.errno);
		dest.writeString(this.errmsg);
	}

	/**
	 * Reads errno and then errmsg, the same order writeToParcel writes them.
	 */
	public BaseInfo(Parcel in) {
		this.errno = in.readInt();
		this.errmsg = in.readString();
	}

}
