/*
 * Wraps three native calls, for opening a device by path, reading raw int data into a caller
 * buffer and closing by handle.
 */
package com.lenovo.api.stylusdda;

public class NativeLib {

    static {
        System.loadLibrary("native-lib-ts");
    }

    public boolean closeDevice(int handle) {
        // A native result of -1 means failure; any other value reports a successful close.
        return penraw_device_close(handle) != -1;
    }

    public int openDevice(String path) {
        return penraw_device_open(path);
    }

    public int getRawData(int handle, int[] buffer) {
        return penraw_get_rawdata(handle, buffer);
    }

    private native int penraw_device_close(int handle);

    private native int penraw_device_open(String path);

    private native int penraw_get_rawdata(int handle, int[] buffer);
}
