package net.evretro.hsjpro.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.UUID;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.StringDecryptor;

public class DeviceIdHelper {
    private static final String cacheFilePath;

    static {
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        cacheFilePath = FileHelper.getStorageDir(true) + File.separator + StringDecryptor.decrypt("");
    }

    public interface ResultCallback {
        void onResult(String deviceId);
    }

    // Uses the stored id if present, otherwise the cached file or a newly generated id, then persists it.
    public static void requestDeviceId(final Context context, final ResultCallback callback) {
        Observable.concat(Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                String storedDeviceId = SettingsPrefs.getStringValue(System.getProperty("hsjpro.pref.device", StringDecryptor.decrypt("")), "");
                if (storedDeviceId.isEmpty()) {
                    emitter.onComplete();
                } else {
                    emitter.onNext(storedDeviceId);
                }
            }
        }), Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                String deviceId = com.vondear.rxtools.RxFileTool.readFile2String(new File(cacheFilePath), StringDecryptor.decrypt(""));
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = DeviceIdHelper.getDeviceId();
                }
                emitter.onNext(deviceId);
            }
        })).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String deviceId) {
                com.vondear.rxtools.RxFileTool.writeFileFromString(new File(cacheFilePath), deviceId, false);
                SettingsPrefs.setString(System.getProperty("hsjpro.pref.device", StringDecryptor.decrypt("")), deviceId);
                if (callback != null) {
                    callback.onResult(deviceId);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
            }
        });
    }

    private static String getDeviceId() {
        Context context = DrawApplication.getInstance().getApplicationContext();
        if (hasLightSensor(context).booleanValue()) {
            String macAddress = getMacAddress(context);
            if (!TextUtils.isEmpty(macAddress) && !StringDecryptor.decrypt("").equals(macAddress)) {
                return macAddress.replace(StringDecryptor.decrypt(""), "");
            }
        }
        String deviceId = com.vondear.rxtools.RxDeviceTool.getAndroidId(context);
        if (!TextUtils.isEmpty(deviceId) && !StringDecryptor.decrypt("").equals(deviceId)) {
            return deviceId;
        }
        String uuid = UUID.randomUUID().toString();
        return uuid.replace(StringDecryptor.decrypt(""), "");
    }

    public static Boolean hasLightSensor(Context context) {
        SensorManager sensorManager = context.getSystemService(SensorManager.class);
        Sensor lightSensor = sensorManager.getDefaultSensor(5);
        return lightSensor != null;
    }

    private static String getMacAddress(Context context) {
        String macAddress = "";
        StringBuilder buf = new StringBuilder();
        try {
            NetworkInterface iF = NetworkInterface.getByName(StringDecryptor.decrypt(""));
            if (iF == null) {
                iF = NetworkInterface.getByName(StringDecryptor.decrypt(""));
            }
            if (iF == null) {
                return "";
            }
            byte[] addr = iF.getHardwareAddress();
            for (byte b : addr) {
                buf.append(String.format(StringDecryptor.decrypt(""), Byte.valueOf(b)));
            }
            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }
            return buf.toString();
        } catch (SocketException e) {
            e.printStackTrace();
            return "";
        } catch (Exception e) {
            return macAddress;
        }
    }
}
