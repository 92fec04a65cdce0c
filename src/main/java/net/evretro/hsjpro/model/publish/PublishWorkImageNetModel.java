/*
 * Describes one published image for Jackson binding and for Android Parcel transfer, with nested
 * Crop and Watermark values that are themselves Parcelable. JSON fills fields through the
 * no-argument constructors and setters, while writeToParcel and the Parcel constructors carry the
 * same fields between components. Each Parcel constructor reads fields in exactly the order its
 * writeToParcel wrote them. The outer class writes its nested objects through writeParcelable, so
 * they come back through their own CREATOR fields.
 */
package net.evretro.hsjpro.model.publish;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PublishWorkImageNetModel implements Parcelable{
    private String imgPath;
    private String filePath;
    private int width;
    private int height;
    private int coverWidth;
    private int coverHeight;
    /**
     * Held as a long and moved with writeLong/readLong, so changing the type means changing both
     * the write and the read side together.
     */
    private long paintPkgSize;
    private int paintVer;
    private int totalLineCount;
    /**
     * Parcel carries this as one byte, 1 or 0, and reads it back as true for any nonzero byte.
     */
    private boolean isCover;
    private Crop crop;
    private Watermark watermark;

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit default constructor,
     * and Jackson needs a no-argument constructor to instantiate this class.
     */
    public PublishWorkImageNetModel() {
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public Crop getCrop() {
        return crop;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getHeight() {
        return height;
    }

    public String getImgPath() {
        return imgPath;
    }

    public long getPaintPkgSize() {
        return paintPkgSize;
    }

    public int getPaintVer() {
        return paintVer;
    }

    public int getTotalLineCount() {
        return totalLineCount;
    }

    public Watermark getWatermark() {
        return watermark;
    }

    public int getWidth() {
        return width;
    }

    public boolean isCover() {
        return isCover;
    }

    public void setCover(boolean cover) {
        isCover = cover;
    }

    public void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    public void setCrop(Crop crop) {
        this.crop = crop;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setPaintPkgSize(long paintPkgSize) {
        this.paintPkgSize = paintPkgSize;
    }

    public void setPaintVer(int paintVer) {
        this.paintVer = paintVer;
    }

    public void setTotalLineCount(int totalLineCount) {
        this.totalLineCount = totalLineCount;
    }

    public void setWatermark(Watermark watermark) {
        this.watermark = watermark;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Crop implements Parcelable {
        private float cutX;
        private float cutY;
        private int cutWidth;
        private int cutHeight;

        public Crop() {
        }

        public int getCutHeight() {
            return cutHeight;
        }

        public int getCutWidth() {
            return cutWidth;
        }

        public float getCutX() {
            return cutX;
        }

        public float getCutY() {
            return cutY;
        }

        public void setCutHeight(int cutHeight) {
            this.cutHeight = cutHeight;
        }

        public void setCutWidth(int cutWidth) {
            this.cutWidth = cutWidth;
        }

        public void setCutX(float cutX) {
            this.cutX = cutX;
        }

        public void setCutY(float cutY) {
            this.cutY = cutY;
        }

        @Override
        public int describeContents() {
            // Returning 0 declares that the flattened data contains no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order is the wire format: the Parcel constructor must read cutX, cutY, cutWidth
            // and cutHeight in this same sequence, or values land in the wrong fields.
            dest.writeFloat(this.cutX);
            dest.writeFloat(this.cutY);
            dest.writeInt(this.cutWidth);
            dest.writeInt(this.cutHeight);
        }

        public Crop(Parcel in) {
            this.cutX = in.readFloat();
            this.cutY = in.readFloat();
            this.cutWidth = in.readInt();
            this.cutHeight = in.readInt();
        }

        /**
         * Android looks up this public static CREATOR field by name when unparcelling a Crop, for
         * example through readParcelable in the outer class.
         */
        public static final Creator<Crop> CREATOR = new Creator<Crop>() {
            @Override
            public Crop createFromParcel(Parcel source) {
                return new Crop(source);
            }

            @Override
            public Crop[] newArray(int size) {
                return new Crop[size];
            }
        };
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Watermark implements Parcelable {
        private int waterMarkId;
        private int t;
        private String g;
        private int x;
        private int y;
        private int p;
        private int voffset;
        private float wmRotate;

        public Watermark() {
        }

        public String getG() {
            return g;
        }

        public int getP() {
            return p;
        }

        public int getT() {
            return t;
        }

        public int getVoffset() {
            return voffset;
        }

        public int getWaterMarkId() {
            return waterMarkId;
        }

        public float getWmRotate() {
            return wmRotate;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public void setG(String g) {
            this.g = g;
        }

        public void setP(int p) {
            this.p = p;
        }

        public void setT(int t) {
            this.t = t;
        }

        public void setVoffset(int voffset) {
            this.voffset = voffset;
        }

        public void setWaterMarkId(int waterMarkId) {
            this.waterMarkId = waterMarkId;
        }

        public void setWmRotate(float wmRotate) {
            this.wmRotate = wmRotate;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.waterMarkId);
            dest.writeInt(this.t);
            // writeString accepts null and the matching readString returns null, so an absent g
            // round-trips unchanged.
            dest.writeString(this.g);
            dest.writeInt(this.x);
            dest.writeInt(this.y);
            dest.writeInt(this.p);
            dest.writeInt(this.voffset);
            dest.writeFloat(this.wmRotate);
        }

        public Watermark(Parcel in) {
            this.waterMarkId = in.readInt();
            this.t = in.readInt();
            this.g = in.readString();
            this.x = in.readInt();
            this.y = in.readInt();
            this.p = in.readInt();
            this.voffset = in.readInt();
            this.wmRotate = in.readFloat();
        }

        public static final Creator<Watermark> CREATOR = new Creator<Watermark>() {
            @Override
            public Watermark createFromParcel(Parcel source) {
                return new Watermark(source);
            }

            @Override
            public Watermark[] newArray(int size) {
                return new Watermark[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imgPath);
        dest.writeString(this.filePath);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.coverWidth);
        dest.writeInt(this.coverHeight);
        dest.writeLong(this.paintPkgSize);
        dest.writeInt(this.paintVer);
        dest.writeInt(this.totalLineCount);
        dest.writeByte(this.isCover ? (byte) 1 : (byte) 0);
        // writeParcelable records the object's class name before its fields, or a null marker when
        // crop or watermark is null, so either may be absent.
        dest.writeParcelable(this.crop, flags);
        dest.writeParcelable(this.watermark, flags);
    }

    /**
     * Reads in the exact order writeToParcel writes. For example, swapping width and height on one
     * side only would silently swap them after transfer, because both are ints.
     */
    public PublishWorkImageNetModel(Parcel in) {
        this.imgPath = in.readString();
        this.filePath = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.coverWidth = in.readInt();
        this.coverHeight = in.readInt();
        this.paintPkgSize = in.readLong();
        this.paintVer = in.readInt();
        this.totalLineCount = in.readInt();
        this.isCover = in.readByte() != 0;
        // The class loader is passed so readParcelable can resolve the recorded class name to
        // Crop; a null marker yields a null crop.
        this.crop = in.readParcelable(Crop.class.getClassLoader());
        this.watermark = in.readParcelable(Watermark.class.getClassLoader());
    }

    /**
     * Looked up by name when a Parcel holds this type. createFromParcel delegates to the Parcel
     * constructor, and newArray sizes typed arrays for bulk reads.
     */
    public static final Parcelable.Creator<PublishWorkImageNetModel> CREATOR = new Parcelable.Creator<PublishWorkImageNetModel>() {
        @Override
        public PublishWorkImageNetModel createFromParcel(Parcel source) {
            return new PublishWorkImageNetModel(source);
        }

        @Override
        public PublishWorkImageNetModel[] newArray(int size) {
            return new PublishWorkImageNetModel[size];
        }
    };
}
