/*
 * Persists SMS SDK state in two preference stores reached through one lazily created shared
 * instance. The main SMSSDK store holds buffered contacts, friends, the country list, timestamps,
 * the token, flags and encoded values, while SMSSDK_VCODE only receives the SMS id and code hash.
 * Getters read a key and fall back to an empty array or list, or to null, when nothing usable is
 * stored. Config is encrypted with DataCodec's fixed-key routine, while the verified phone and
 * country are encoded with the app key from MobSDK, so each getter reverses its setter's encoding.
 * Several setters silently ignore empty input, leaving the previous value in place.
 */
package cn.smssdk.support;

import android.text.TextUtils;

import cn.smssdk.net.DataCodec;

import com.mob.MobSDK;
import com.mob.tools.utils.SharePrefrenceHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

public class SmsCache {
    /**
     * Main store, opened as SMSSDK; every key except the two verification-code keys lives here.
     */
    private SharePrefrenceHelper prefs;
    /**
     * Separate store for the SMS id and verification-code hash, so clearBufferedData leaves those
     * untouched.
     */
    private SharePrefrenceHelper vcodePrefs;
    /**
     * Built on the first getInstance call; MobSDK's context must be available by then because the
     * constructor uses it.
     */
    private static SmsCache instance;

    private SmsCache() {
        prefs = new SharePrefrenceHelper(MobSDK.getContext());
        prefs.open("SMSSDK", 2);
        vcodePrefs = new SharePrefrenceHelper(MobSDK.getContext());
        vcodePrefs.open("SMSSDK_VCODE", 1);
    }

    public static SmsCache getInstance() {
        if (instance == null) {
            instance = new SmsCache();
        }
        return instance;
    }

    public long getLastRequestNewFriendsTime() {
        return prefs.getLong("lastRequestNewFriendsTime");
    }

    /**
     * Drops both friend lists, their request time and the contact phone list; the contacts
     * signature, country list, config, token, flags and verification data survive.
     */
    public void clearBufferedData() {
        prefs.remove("bufferedNewFriends");
        prefs.remove("bufferedFriends");
        prefs.remove("lastRequestNewFriendsTime");
        prefs.remove("bufferedContactPhones");
    }

    /**
     * Returns an empty array rather than null when nothing is stored; a stored value of another
     * type would throw ClassCastException on the cast.
     */
    public String[] getBufferedContactPhones() {
        String[] phones;
        Object obj = prefs.get("bufferedContactPhones");
        if (obj != null) {
            phones = (String[]) obj;
        } else {
            phones = new String[0];
        }
        return phones;
    }

    public String getBufferedContactsSignature() {
        String signature = prefs.getString("bufferedContactsSignature");
        return signature;
    }

    public String getBufferedCountryList() {
        String countryList = prefs.getString("bufferedCountryList");
        return countryList;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<HashMap<String, Object>> getBufferedNewFriends() {
        ArrayList<HashMap<String, Object>> friends;
        // As with the phones, a missing entry yields a fresh empty list, so callers can iterate
        // without a null check; changes to that fresh list are not stored unless passed to
        // setBufferedNewFriends.
        Object obj = prefs.get("bufferedNewFriends");
        if (obj != null) {
            friends = (ArrayList<HashMap<String, Object>>) obj;
        } else {
            friends = new ArrayList<HashMap<String, Object>>();
        }
        return friends;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<HashMap<String, Object>> getBufferedFriends() {
        ArrayList<HashMap<String, Object>> friends;
        // String literals are interned, so this lock is the same object as the one in
        // setBufferedFriends, keeping a read and a write of this key within this class from
        // interleaving.
        synchronized ("bufferedFriends") {
            Object obj = prefs.get("bufferedFriends");
            if (obj != null) {
                friends = (ArrayList<HashMap<String, Object>>) obj;
            } else {
                friends = new ArrayList<HashMap<String, Object>>();
            }
        }
        return friends;
    }

    public String getConfig() throws UnsupportedEncodingException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ShortBufferException {
        String config = prefs.getString("config");
        // Empty or missing config gives null, and so does a null decryption result; otherwise the
        // plaintext from decryptFixedKey is returned, the reverse of setConfig.
        if (!TextUtils.isEmpty(config)) {
            String decodeConfig = DataCodec.decryptFixedKey(config);
            if (decodeConfig != null) {
                config = decodeConfig;
            } else {
                config = null;
            }
        } else {
            config = null;
        }
        return config;
    }

    /**
     * Generic long accessors on the main store; any key string is accepted, including ones the
     * named methods use, such as lastZoneAt.
     */
    public long getLongValue(String key) {
        return prefs.getLong(key);
    }

    public long getLastZoneAt() {
        return prefs.getLong("lastZoneAt");
    }

    public String getToken() {
        return prefs.getString("token");
    }

    public String getVerifyPhone() throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ShortBufferException {
        String verify_phone = prefs.getString("verify_phone");
        // No stored phone yields null before any decoding; otherwise the value is decoded with the
        // current app key, the same key setVerifyPhone encoded it with.
        if (TextUtils.isEmpty(verify_phone)) {
            return null;
        }
        return (String) DataCodec.decodeObject(MobSDK.getAppkey(), verify_phone);

    }

    public String getVerifyCountry() throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ShortBufferException {
        String verify_country = prefs.getString("verify_country");
        if (TextUtils.isEmpty(verify_country)) {
            return null;
        }
        return (String) DataCodec.decodeObject(MobSDK.getAppkey(), verify_country);
    }

    public boolean isReadContact() {
        return prefs.getBoolean("read_contact");
    }


    public boolean isReadContactWarn() {
        return prefs.getBoolean("read_contact_warn");
    }

    public void setBufferedContactPhones(String[] phones) {
        prefs.put("bufferedContactPhones", phones);
    }

    /**
     * Only ever sets read_contact to true; nothing in this class resets it, and clearBufferedData
     * leaves it in place.
     */
    public void markContactRead() {
        prefs.putBoolean("read_contact", true);
    }

    public void setBufferedContactsSignature(String signature) {
        prefs.putString("bufferedContactsSignature", signature);
    }

    public void setLongValue(String key, long value) {
        prefs.putLong(key, value);
    }

    public void setBufferedFriends(ArrayList<HashMap<String, Object>> friends) {
        synchronized ("bufferedFriends") {
            prefs.put("bufferedFriends", friends);
        }
    }


    public void setBufferedCountryList(String countryList) {
        prefs.putString("bufferedCountryList", countryList);
    }

    public void setBufferedNewFriends(ArrayList<HashMap<String, Object>> newFriends) {
        prefs.put("bufferedNewFriends", newFriends);
    }

    public void setConfig(String config) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ShortBufferException {
        // An empty config returns early, so this call can never clear a stored config; the old
        // encrypted value stays.
        if (TextUtils.isEmpty(config)) {
            return;
        }
        String encodeConfig = DataCodec.encryptFixedKey(config);
        prefs.putString("config", encodeConfig);
    }

    /**
     * Stores wall-clock milliseconds, read back by getLastRequestNewFriendsTime and removed by
     * clearBufferedData.
     */
    public void updateLastRequestNewFriendsTime() {
        prefs.putLong("lastRequestNewFriendsTime", System.currentTimeMillis());
    }

    public void setLastZoneAt(long value) {
        prefs.putLong("lastZoneAt", value);
    }

    public void setSmsId(String smsId) {
        vcodePrefs.putString("KEY_SMSID", smsId);
    }

    public void setVcodeHash(String hash) {
        vcodePrefs.putString("KEY_VCODE_HASH", hash);
    }

    public void setToken(String token) {
        // Empty tokens are ignored, keeping whatever token was saved before.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        prefs.putString("token", token);
    }

    public void setVerifyCountry(String countryCode) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ShortBufferException {
        // Empty codes are ignored; otherwise the code is encoded with the app key so
        // getVerifyCountry can decode it.
        if (TextUtils.isEmpty(countryCode)) {
            return;
        }
        String encode = DataCodec.encodeObject(MobSDK.getAppkey(), countryCode);
        prefs.putString("verify_country", encode);

    }

    public void setVerifyPhone(String phone) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ShortBufferException {
        // Same pattern as setVerifyCountry: empty input is skipped and the phone is stored only in
        // app-key-encoded form.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        String encode = DataCodec.encodeObject(MobSDK.getAppkey(), phone);
        prefs.putString("verify_phone", encode);
    }

    public void setReadContactWarn(boolean isAllowRead) {
        // The flag is stored under read_contact_warn and returned unchanged by isReadContactWarn.
        prefs.putBoolean("read_contact_warn", isAllowRead);
    }

}
