/*
 * Describes one video in a course as a chapter label, a size, a time value and a URL, read from
 * JSON by Jackson with unknown keys ignored. It can also be written to and rebuilt from an Android
 * Parcel, where the order of the four values is the only thing tying writer to reader.
 */
package net.evretro.hsjpro.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoItemModel implements Parcelable
{
	private String chapter;
	private long size;
	private long time;
	private String url;


	public VideoItemModel() {
	}

	public String getChapter() {
		return chapter;
	}

	public long getSize() {
		return size;
	}

	public long getTime() {
		return time;
	}

	public String getUrl() {
		return url;
	}

	public void setChapter(String chapter) {
		this.chapter = chapter;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// Order here is chapter, size, time, url; the Parcel constructor must read the same
		// sequence, with the two longs in the middle.
		parcel.writeString(chapter);
		parcel.writeLong(size);
		parcel.writeLong(time);
		parcel.writeString(url);
	}
	// 实现Parcelable.Creator接口对象
	public static final Parcelable.Creator<VideoItemModel> CREATOR = new Parcelable.Creator<VideoItemModel>() {
		// 实现从parcel中恢复对象
		@Override
		public VideoItemModel createFromParcel(Parcel source) {
			return new VideoItemModel(source);
		}

		// 提供给外部类反序列化数组的方法
		@Override
		public VideoItemModel[] newArray(int size) {
			return new VideoItemModel[size];
		}
	};
	public VideoItemModel(Parcel in) {
		// 注意读取参数的顺序
		this.chapter = in.readString();
		this.size = in.readLong();
		this.time = in.readLong();
		this.url = in.readString();
	}
}
