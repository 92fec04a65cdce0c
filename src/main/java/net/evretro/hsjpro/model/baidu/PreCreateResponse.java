/*
 * Holds the reply to a pre-create step: errno, return_type, request_id, uploadid and the int array
 * block_list. Jackson binds a JSON number array to block_list through setBlock_list. When the
 * object is parcelled, the array is written last and read back last.
 */
package net.evretro.hsjpro.model.baidu;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PreCreateResponse implements Parcelable {

    private int errno;
    /**
     * The getter and setter share this array without copying, so a caller that changes the
     * returned array also changes this object.
     */
    private int[] block_list;
    private long request_id;
    private int return_type;
    private String uploadid;

    public PreCreateResponse() {
    }

    public static final Parcelable.Creator<PreCreateResponse> CREATOR = new Parcelable.Creator<PreCreateResponse>() {
        @Override
        public PreCreateResponse createFromParcel(Parcel source) {
            return new PreCreateResponse(source);
        }

        @Override
        public PreCreateResponse[] newArray(int size) {
            return new PreCreateResponse[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    public int[] getBlock_list() {
        return block_list;
    }

    public int getErrno() {
        return errno;
    }

    public long getRequest_id() {
        return request_id;
    }

    public int getReturn_type() {
        return return_type;
    }

    public String getUploadid() {
        return uploadid;
    }

    public void setBlock_list(int[] block_list) {
        this.block_list = block_list;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setRequest_id(long request_id) {
        this.request_id = request_id;
    }

    public void setReturn_type(int return_type) {
        this.return_type = return_type;
    }

    public void setUploadid(String uploadid) {
        this.uploadid = uploadid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.errno);
        dest.writeInt(this.return_type);
        dest.writeLong(this.request_id);
        dest.writeString(this.uploadid);
        // writeIntArray records the length first and writes -1 for null, and createIntArray on the
        // read side turns -1 back into null. A reply without block_list therefore comes back from
        // a Parcel as null, not as an empty array.
        dest.writeIntArray(this.block_list);
    }

    public PreCreateResponse(Parcel in) {
        this.errno = in.readInt();
        this.return_type = in.readInt();
        this.request_id = in.readLong();
        this.uploadid = in.readString();
        this.block_list = in.createIntArray();
    }
}
