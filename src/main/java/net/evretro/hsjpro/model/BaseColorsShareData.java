/*
 * Carries a shared palette as a card ID, a title and long colour values, readable from JSON
 * through Jackson and passable through a Parcel. getIntColors narrows the longs into a fixed
 * 20-entry int array, using the same padding value and 20-slot limit as BaseColorModel.longColors.
 */
package net.evretro.hsjpro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseColorsShareData implements Parcelable {
    /**
     * Public, so callers can set these directly as well as through the setters.
     */
    public String cardID;
    public String title;
    public long[] colors;

    public long[] getColors() {
        return colors;
    }

    public String getCardID() {
        return cardID;
    }

    public int[] getIntColors() {
        if (null == colors) {
            int[] colors = new int[20];
            for (int i = 0; i < 20; i++) {
                colors[i] = -20000000;
            }
            return colors;
        }
        // E.g. 2 stored values fill slots 0 and 1 and slots 2 to 19 get -20000000; a null array
        // yields all 20 padded.
        int[] colors = new int[20];
        int i;
        for (i = 0; i < this.colors.length; i++) {
            if (i < 20) {
                // The int cast keeps the low 32 bits of each long, so values within int range come
                // back unchanged.
                colors[i] = (int) this.colors[i];
            }
        }
        if (this.colors.length < 20) {
            for (i = this.colors.length; i < 20; i++) {
                colors[i] = -20000000;
            }
        }
        return colors;
    }

    public String getTitle() {
        return title;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public void setColors(long[] colors) {
        this.colors = colors;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Title, card ID, then colours; the Parcel constructor reads them back in this same order.
        dest.writeString(this.title);
        dest.writeString(this.cardID);
        dest.writeLongArray(this.colors);
    }

    public BaseColorsShareData() {
    }

    protected BaseColorsShareData(Parcel in) {
        this.title = in.readString();
        this.cardID = in.readString();
        this.colors = in.createLongArray();
    }

    public static final Creator<BaseColorsShareData> CREATOR = new Creator<BaseColorsShareData>() {
        @Override
        public BaseColorsShareData createFromParcel(Parcel source) {
            return new BaseColorsShareData(source);
        }

        @Override
        public BaseColorsShareData[] newArray(int size) {
            return new BaseColorsShareData[size];
        }
    };
}
