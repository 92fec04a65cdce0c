package net.evretro.hsjpro.model;

import android.os.Parcel;
import android.os.Parcelable;

import codec.StringDecoder;

public class InputDeviceModel implements Parcelable {


    public int getVendorID() {
        return vendorID;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public int getDeviceId() {
        return deviceId;
    }

    private int vendorID;

    private int productId;

    private String productName;

    private String manufacturerName;

    private int deviceId;


    public void setVendorID(int vendorID) {
        this.vendorID = vendorID;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setManufacturerName(String manufacturerName) {
        this.manufacturerName = manufacturerName;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return StringDecoder.decode("") + vendorID
                + StringDecoder.decode("") + productId
                + StringDecoder.decode("") + productName + "'"
                + StringDecoder.decode("") + manufacturerName + "'"
                + StringDecoder.decode("") + deviceId
                + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.vendorID);
        dest.writeInt(this.productId);
        dest.writeString(this.productName);
        dest.writeString(this.manufacturerName);
        dest.writeInt(this.deviceId);
    }

    public InputDeviceModel() {
    }

    public InputDeviceModel(Parcel in) {
        this.vendorID = in.readInt();
        this.productId = in.readInt();
        this.productName = in.readString();
        this.manufacturerName = in.readString();
        this.deviceId = in.readInt();
    }

    public static final Parcelable.Creator<InputDeviceModel> CREATOR = new Parcelable.Creator<InputDeviceModel>() {
        @Override
        public InputDeviceModel createFromParcel(Parcel source) {
            return new InputDeviceModel(source);
        }

        @Override
        public InputDeviceModel[] newArray(int size) {
            return new InputDeviceModel[size];
        }
    };
}
