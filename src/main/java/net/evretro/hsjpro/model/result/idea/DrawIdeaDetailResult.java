/*
 * Wraps the response for a single drawing idea. The ResultBase part comes from the parent class,
 * and data carries the idea along with facts about the viewer and the author. DrawIdeaDetail
 * parcels the nested DrawIdea first, then the subscription flag as a byte, then the two levels,
 * and its Parcel constructor reads them back in that same order.
 */
package net.evretro.hsjpro.model.result.idea;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.evretro.hsjpro.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DrawIdeaDetailResult extends ResultBase {
	private DrawIdeaDetail data;

    public DrawIdeaDetail getData() {
        return data;
    }

    public void setData(DrawIdeaDetail data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DrawIdeaDetail implements Parcelable {
		private DrawIdea idea;
		/**
		 * Jackson binds this flag through isSubscribe() and setSubscribe(), so the JSON property
		 * it maps to is named subscribe.
		 */
		private boolean isSubscribe;
		private int authorAdminLevel;
		private int level;

        public int getAuthorAdminLevel() {
            return authorAdminLevel;
        }

        public DrawIdea getIdea() {
            return idea;
        }

        public int getLevel() {
            return level;
        }

        public boolean isSubscribe() {
            return isSubscribe;
        }

        public void setAuthorAdminLevel(int authorAdminLevel) {
            this.authorAdminLevel = authorAdminLevel;
        }

        public void setIdea(DrawIdea idea) {
            this.idea = idea;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setSubscribe(boolean subscribe) {
            isSubscribe = subscribe;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order is idea, subscription byte, authorAdminLevel, level, and the Parcel
         * constructor must read the same sequence. A null idea is written as a null marker and is
         * read back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.idea, flags);
            dest.writeByte((byte) (this.isSubscribe ? 1 : 0));
            dest.writeInt(this.authorAdminLevel);
            dest.writeInt(this.level);
        }

        public DrawIdeaDetail() {
        }

        /**
         * Uses DrawIdea's class loader to resolve the class name that writeParcelable stored for
         * the nested idea.
         */
        public DrawIdeaDetail(Parcel in) {
            this.idea = in.readParcelable(DrawIdea.class.getClassLoader());
            this.isSubscribe = in.readByte() != 0;
            this.authorAdminLevel = in.readInt();
            this.level = in.readInt();
        }

        public static final Parcelable.Creator<DrawIdeaDetail> CREATOR = new Parcelable.Creator<DrawIdeaDetail>() {
            @Override
            public DrawIdeaDetail createFromParcel(Parcel source) {
                return new DrawIdeaDetail(source);
            }

            @Override
            public DrawIdeaDetail[] newArray(int size) {
                return new DrawIdeaDetail[size];
            }
        };
    }
}
