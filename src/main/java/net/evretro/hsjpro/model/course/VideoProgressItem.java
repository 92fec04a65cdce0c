/*
 * Records where playback stood for one course: the course id, the index of the current item and a
 * play time, all ints. It has no Jackson annotation and moves between components as an Android
 * Parcel, whose three ints are written and read in the same order.
 */
package net.evretro.hsjpro.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import codec.StringDecoder;

public class VideoProgressItem implements Parcelable
{
	private int courseId;
	private int currentIndex;
	private int playTime;

	public VideoProgressItem() {
	}

	public int getCourseId() {
		return courseId;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public int getPlayTime() {
		return playTime;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	@Override
	public String toString() {
		// Builds the text by joining three decoded literal fragments with courseId, currentIndex
		// and playTime in that order, closing with a brace.
		return StringDecoder.decode("PhoOFR0/Ex8XGhYZAzsbBB0LCxwfAgEKKBRN") + courseId +
				StringDecoder.decode("RFMJBQAdBB4EIR0OFQpS") + currentIndex +
				StringDecoder.decode("RFMaHBMWNRkdDU4=") + playTime +
				"}";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// Parcel order is courseId, currentIndex, playTime, matched one for one by the Parcel
		// constructor.
		parcel.writeInt(courseId);
		parcel.writeInt(currentIndex);
		parcel.writeInt(playTime);
	}
	// 实现Parcelable.Creator接口对象
	public static final Parcelable.Creator<VideoProgressItem> CREATOR = new Parcelable.Creator<VideoProgressItem>() {
		// 实现从parcel中恢复对象
		@Override
		public VideoProgressItem createFromParcel(Parcel source) {
			return new VideoProgressItem(source);
		}

		// 提供给外部类反序列化数组的方法
		@Override
		public VideoProgressItem[] newArray(int size) {
			return new VideoProgressItem[size];
		}
	};
	public VideoProgressItem(Parcel in) {
		this.courseId = in.readInt();
		this.currentIndex = in.readInt();
		this.playTime = in.readInt();
	}
}
