/*
 * Holds storage quota figures (total, used and free as longs, plus an expire flag) on top of
 * BaseInfo's errno and errmsg. Jackson fills it through the setters. Its Parcel form carries these
 * four fields in the order total, expire, used, free.
 */
package net.evretro.hsjpro.model.baidu;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuotaInfo extends BaseInfo {
	private long free;
	private boolean expire;
	private long total;
	private long used;

	public QuotaInfo() {
	}

	public static final Parcelable.Creator<QuotaInfo> CREATOR = new Parcelable.Creator<QuotaInfo>() {
		@Override
		public QuotaInfo createFromParcel(Parcel source) {
			return new QuotaInfo(source);
		}

		@Override
		public QuotaInfo[] newArray(int size) {
			return new QuotaInfo[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public long getFree() {
		return this.free;
	}

	public long getTotal() {
		return this.total;
	}

	public long getUsed() {
		return this.used;
	}

	public boolean isExpire() {
		return this.expire;
	}

	public void setExpire(boolean expire) {
		this.expire = expire;
	}

	public void setFree(long free) {
		this.free = free;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public void setUsed(long used) {
		this.used = used;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.total);
		// Parcel gets no boolean write here, so expire goes out as one byte: 1 for true, 0 for
		// false.
		dest.writeByte((byte) (this.expire ? 1 : 0));
		dest.writeLong(this.used);
		dest.writeLong(this.free);
	}

	public QuotaInfo(Parcel in) {
		this.total = in.readLong();
		// Any nonzero byte reads as true, so only 0 gives false.
		this.expire = (in.readByte() != (byte) 0);
		this.used = in.readLong();
		this.free = in.readLong();
	}

}
