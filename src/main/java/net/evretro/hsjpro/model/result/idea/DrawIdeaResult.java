/*
 * Wraps a response that carries a list of drawing ideas along with a count. DrawIdeaList can be
 * parceled so that the whole list can be passed on at once.
 */
package net.evretro.hsjpro.model.result.idea;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import net.evretro.hsjpro.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DrawIdeaResult extends ResultBase {
	private DrawIdeaList data;

    public DrawIdeaList getData() {
        return data;
    }

    public void setData(DrawIdeaList data) {
        this.data = data;
    }

    public static class DrawIdeaList implements Parcelable {
        private List<DrawIdea> idea;
        private int count;

        public int getCount() {
            return count;
        }

        public List<DrawIdea> getIdea() {
            return idea;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setIdea(List<DrawIdea> idea) {
            this.idea = idea;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * writeTypedList stores the list size and then each DrawIdea through its own
         * writeToParcel. A null list is stored as size -1 and comes back as null, and an empty
         * list comes back empty. count is written after the list, matching the read order in the
         * Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(this.idea);
            dest.writeInt(this.count);
        }

        public DrawIdeaList() {
        }

        public DrawIdeaList(Parcel in) {
            // createTypedArrayList rebuilds each element with DrawIdea.CREATOR and must run before
            // count is read, because count sits after the list data.
            this.idea = in.createTypedArrayList(DrawIdea.CREATOR);
            this.count = in.readInt();
        }

        public static final Parcelable.Creator<DrawIdeaList> CREATOR = new Parcelable.Creator<DrawIdeaList>() {
            @Override
            public DrawIdeaList createFromParcel(Parcel source) {
                return new DrawIdeaList(source);
            }

            @Override
            public DrawIdeaList[] newArray(int size) {
                return new DrawIdeaList[size];
            }
        };
    }
}
