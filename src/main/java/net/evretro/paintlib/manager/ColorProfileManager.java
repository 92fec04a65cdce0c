package net.evretro.paintlib.manager;

import colorspace.ColorProfile;
import colorspace.ColorTransform;
import colorspace.LutTransform;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.zenvano.colormanager.CmykColorMapHelper;
import cn.zenvano.colormanager.ColorSpaceManagerImpl;
import cn.zenvano.colormanager.LittleCMSProfile;
import cn.zenvano.colormanager.ProfileRGB;
import cn.zenvano.colormanager.RgbColorTransform;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.evretro.paintlib.R;
import net.evretro.paintlib.utils.FileHelper;
import net.evretro.paintlib.views.ProfileInfo;

import common.PrefsUtil;
import common.DeviceMemory;

import codec.StringDecoder;
import app.AppInfo;
import files.FileUtils;

public class ColorProfileManager {
    public static final String defaultProfileAsset = StringDecoder.decode("");
    public static final String p3ProfileAsset = StringDecoder.decode("");
    public static final String srgbProfileAsset = StringDecoder.decode("");

    public ColorSpaceManagerImpl colorSpaceManager;
    public String[] cachedProfileFiles;
    public ColorTransform cmykDisplayTransform;
    public ColorTransform cmykTransform;
    public ColorProfile defaultLcmsProfile;
    public ColorProfile p3Profile;
    public ExecutorService cacheExecutor;
    public ColorTransform p3DisplayTransform;
    public ColorTransform srgbDisplayTransform;
    public ColorTransform p3ToSrgbTransform;
    public ColorTransform previewTransform;
    public ColorProfile srgbProfile;
    public ColorProfile fallbackLcmsProfile;
    public ColorProfile srgbLcmsProfile;
    public ColorProfile fallbackProfile;
    public String profileDir;
    public boolean wideGamutScreen = false;
    public boolean wideGamutEnabled = false;
    public boolean managementEnabled = false;
    public boolean highMemory = false;
    public volatile boolean cacheReady = false;
    public String[][] profileListCache = new String[4][];
    public String profileName;
    public int profileMode = 0;

    public static volatile ColorProfileManager instance;

    public static ColorProfileManager getInstance(){
        if (instance == null) {
          synchronized (ColorProfileManager.class) {
              if (instance == null){
                  instance = new ColorProfileManager();
              }
          }
        }
        return instance;
    }

    public ColorProfileManager() {
        this.colorSpaceManager = new ColorSpaceManagerImpl();
        managementEnabled = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wideGamutEnabled = AppInfo.application.getResources().getConfiguration().isScreenWideColorGamut() && AppInfo.wideGamutAllowed;

            wideGamutScreen = wideGamutEnabled && AppInfo.getStorage().getFileManager().isWideGamutSupported();
        }

        highMemory = DeviceMemory.totalMemory(AppInfo.application) >= 5500000000L;
    }

    public boolean hasCurrentProfileFile() {
        return containsProfileName(profileName);
    }

    public boolean hasMatchingDescription(byte[] profileBytes) {
        if (profileBytes == null) {
            return false;
        }

        LittleCMSProfile profile = colorSpaceManager.createProfileFromBytes(AppInfo.application, profileBytes);
        String description = profile.getProfileID();
        profile.release();
        return description != null && description.toLowerCase().contains(StringDecoder.decode(""));
    }

    public String currentProfileLabel() {
        if (wideGamutScreen) {
            return StringDecoder.decode("");
        }
        return StringDecoder.decode("");
    }

    public String describeProfile(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            if (wideGamutScreen) {
                return context.getString(R.string.p3);
            }
            return context.getString(R.string.srgb);
        }

        if (containsProfileName(name)) {
            return context.getString(R.string.cmyk);
        }

        if (name.toLowerCase().contains(StringDecoder.decode(""))) {
            return context.getString(R.string.p3);
        }

        return context.getString(R.string.srgb);
    }

    public List<ProfileInfo> getAvailableProfiles() {
        if (wideGamutScreen) {
            ensureFallbackProfile(AppInfo.application);
            if (isSrgbProfile(fallbackProfile)) {
                ensureDisplayTransform();
                ProfileInfo profileInfo = toProfileInfo(cmykDisplayTransform);
                if (profileInfo == null) {
                    return null;
                }

                return Arrays.asList(new ProfileInfo[]{profileInfo});
            } else {
                ensureDisplayTransforms();
                ProfileInfo profileInfo = toProfileInfo(srgbDisplayTransform);
                if (profileInfo == null) {
                    return null;
                }

                return Arrays.asList(new ProfileInfo[]{profileInfo});
            }
        }

        ensureFallbackProfile(AppInfo.application);
        if (isSrgbProfile(fallbackProfile)) {
            return null;
        }

        ensureDisplayTransforms();
        ensurePreviewTransform();
        ProfileInfo displayTransform = toProfileInfo(srgbDisplayTransform);
        ProfileInfo previewTransform = toProfileInfo(this.previewTransform);
        if (displayTransform == null && previewTransform == null) {
            return null;
        }

        List<ProfileInfo> list = new ArrayList<>();
        if (displayTransform != null) {
            list.add(displayTransform);
        }

        if (previewTransform != null) {
            list.add(previewTransform);
        }

        return list;
    }

    public boolean isHighMemory() {
        return highMemory;
    }

    public boolean isWideGamutEnabled() {
        return wideGamutScreen;
    }

    public boolean isP3Fallback(String name) {
        return name != null && name.contains(AppInfo.application.getString(R.string.display_p3_icc)) && !getInstance().isWideGamutEnabled();
    }

    public void updateSelectedProfile(String name) {
        if (Objects.equals(profileName, name)) {
            return;
        }

        profileName = "";
        String[] profileList = listProfileFiles(AppInfo.application);

        for (String s : profileList) {
            if (s.contains(name)) {
                profileName = s;
                break;
            }
        }

        releaseTransforms();
    }

    public String getDisplayProfileName(String defaultName) {
        if (TextUtils.isEmpty(profileName)) {
            return defaultName;
        }

        if (!wideGamutScreen && isDisplayP3()) {
            return AppInfo.application.getString(R.string.display_p3_icc_com);
        }

        return profileName;
    }

    public List<ProfileInfo> applyProfile(String name) {
        if (TextUtils.isEmpty(name)) {
            if (StringDecoder.decode("").equalsIgnoreCase(Build.BRAND) && getInstance().isWideGamutEnabled()) {
                name = AppInfo.application.getString(R.string.display_p3_icc);
            } else {
                name = AppInfo.application.getString(R.string.srgb_icc);
            }
        }

        getInstance().selectProfile(AppInfo.application, name);
        return getInstance().getAvailableProfiles();
    }

    public float[] mapFloatColor(int color) {
        if (wideGamutScreen) {
            ensureDisplayTransforms();
            if (cmykTransform != null) {
                return cmykTransform.transformArgbToCmyk(color);
            }
        } else {
            ensureCmykTransforms();
            if (p3ToSrgbTransform != null) {
                return p3ToSrgbTransform.transformArgbToCmyk(color);
            }
        }

        return null;
    }

    public byte[] mapByteColor(byte[] bytes) {
        if (wideGamutScreen) {
            ensureDisplayTransforms();
            if (cmykTransform != null) {
                return cmykTransform.transformBytes(bytes);
            }
        } else {
            ensureCmykTransforms();
            if (p3ToSrgbTransform != null) {
                return p3ToSrgbTransform.transformBytes(bytes);
            }
        }

        return null;
    }

    public float[] mapFloatArray(float[] values) {
        if (wideGamutScreen) {
            ensureDisplayTransforms();
            if (cmykTransform != null) {
                return cmykTransform.transformCmyk(values);
            }
        } else {
            ensureCmykTransforms();
            if (p3ToSrgbTransform != null) {
                return p3ToSrgbTransform.transformCmyk(values);
            }
        }

        return null;
    }

    public int mapColorInt(int color) {
        if (!isSrgbFallback()) {
            return color;
        }

        ensurePreviewTransform();
        if (previewTransform == null) {
            return color;
        }

        return previewTransform.mapColor(color);
    }

    public List<ProfileInfo> getProfilesForBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        int mode = 0;
        boolean notMatching;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ColorSpace colorSpace = bitmap.getColorSpace();
            notMatching = colorSpace == null || !StringDecoder.decode("").equalsIgnoreCase(colorSpace.getName());
        } else {
            notMatching = true;
        }

        if (isDisplayP3()) {
            if (notMatching) {
                mode = 1;
            }
        } else if (hasCurrentProfileFile()) {
            if (notMatching) {
                if (wideGamutScreen) {
                    mode = 1;
                }
            } else if (!wideGamutScreen) {
                mode = 2;
            }
        } else if (!notMatching) {
            mode = 2;
        }

        ProfileInfo profileInfo = null;
        if (mode == 1) {
            ensureDisplayTransform();
            profileInfo = toProfileInfo(cmykDisplayTransform);
        } else if (mode == 2) {
            ensurePreviewTransform();
            profileInfo = toProfileInfo(previewTransform);
        }

        return profileInfo != null ? Collections.singletonList(profileInfo) : null;
    }

    public boolean shouldConvert() {
        return managementEnabled && !isSrgbFallback();
    }

    @NonNull
    public final String currentCacheFilePath(boolean isDisplayP3) {
        return cacheFilePath(isDisplayP3, profileName);
    }

    public float[] toFloatRgba(Context context, int color) {
        ensureSrgbProfile(context);
        ensureFallbackProfile(context);
        if (srgbProfile != null && fallbackProfile != null) {
            ensureDisplayTransforms();
            if (srgbDisplayTransform == null) {
                return new float[]{(color >> 16 & 0xFF) / 255.0F, (color >> 8 & 0xFF) / 255.0F, (color & 0xFF) / 255.0F, (color >> 24 & 0xFF) / 255.0F};
            } else {
                return srgbDisplayTransform.transformArgbToCmyk(color);
            }
        } else {
             return new float[]{(color >> 16 & 0xFF) / 255.0F, (color >> 8 & 0xFF) / 255.0F, (color & 0xFF) / 255.0F, (color >> 24 & 0xFF) / 255.0F};
        }
    }

    public int toColorInt(Context context, int color) {
        ensureSrgbProfile(context);
        ensureFallbackProfile(context);
        if (srgbProfile != null && fallbackProfile != null) {
            ensureDisplayTransforms();
            if (srgbDisplayTransform == null) {
                return color;
            } else {
                return srgbDisplayTransform.mapColor(color);
            }
        } else {
            return color;
        }
    }

    public int toPreviewColor(Context context, int color, boolean flag) {
        ensureP3Profile(context);
        ensureSrgbProfile(context);
        ensureFallbackProfile(context);
        if (p3Profile != null && fallbackProfile != null) {
            ensureCmykTransforms();
            if (p3DisplayTransform == null) {
                return color;
            } else {
                return p3DisplayTransform.mapColor(color);
            }
        } else {
            return color;
        }
    }

    public boolean selectProfile(Context context, String name) {
        if (context == null) {
            return false;
        }

        try {
            if (!wideGamutScreen && TextUtils.equals(AppInfo.application.getString(R.string.display_p3_icc), name)) {
                profileMode = 0;
                profileName = name;
                releaseTransforms();
                return true;
            }

            if (TextUtils.equals(profileName, name)) {
                return true;
            } else {
                setProfileMode(context, 1);
                boolean found = false;

                for (String profileFile : listProfileFiles(context)) {
                    if (profileFile.contains(name)) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    setProfileMode(context, 0);
                }

                updateSelectedProfile(name);
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public byte[] readCurrentProfileBytes() {
        return readAssetBytes(AppInfo.application, profileDir + profileName);
    }

    public String[] listProfileAssets(Context context, int type) {
        String[] list = profileListCache[type];
        if (list != null) {
            return list;
        }

        String manifestPath = "";
        if (type == 0) {
            manifestPath = StringDecoder.decode("");
        } else if (type == 1) {
            manifestPath = StringDecoder.decode("");
        }

        AssetManager assets = AppInfo.application.getAssets();

        try {
            list = assets.list(manifestPath);
            if (list == null) {
                list = new String[0];
            }

            if (type == 0 && !wideGamutScreen) {
                list = new String[]{StringDecoder.decode("")};
            }
        } catch (Exception e) {
            list = new String[0];
        }

        profileListCache[type] = list;
        return list;
    }

    public boolean containsProfileName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        String[] files = listProfileAssets(AppInfo.application, 1);

        for (String file : files) {
            if (file.contains(name)) {
                return true;
            }
        }

        return false;
    }

    public void startCacheBuild() {
        if (isHighMemory()) {
            final String assetName = StringDecoder.decode("");
            if (isCacheValid(assetName, !isWideGamutEnabled())) {
                cacheReady = true;
            } else {
                if (cacheExecutor != null) {
                    return;
                }

                final boolean isP3 = !isWideGamutEnabled();
                if (isP3) {
                    ensureP3Profile(AppInfo.application);
                } else {
                    ensureSrgbProfile(AppInfo.application);
                }

                if (cacheExecutor == null) {
                    cacheExecutor = Executors.newSingleThreadExecutor();
                }
                cacheExecutor.submit(() -> buildCacheFile(assetName, isP3));
            }
        }
    }

    public boolean isCacheReady() {
        return cacheReady;
    }

    public boolean isScreenWideGamut() {
        return wideGamutEnabled;
    }

    public boolean isManagementEnabled() {
        return managementEnabled;
    }

    public void setProfileMode(Context context, int mode) {
        if (profileMode == mode) {
            return;
        }

        profileMode = mode == 0 ? 0 : 1;
        profileDir = null;
        cachedProfileFiles = null;
        listProfileFiles(context);
        releaseTransforms();
    }

    public final String ensureProfileDir(int type) {
        String storageRoot;
        if (type == 1) {
            storageRoot = AppInfo.getStorage().getFileManager().getCacheDirectory(false) + File.separator + StringDecoder.decode("");
        } else {
            storageRoot = AppInfo.getStorage().getFileManager().getCacheDirectory(false) + File.separator + StringDecoder.decode("");
        }

        FileUtils.ensureDirectory(new File(storageRoot));
        return storageRoot;
    }

    public final ColorProfile createLcmsProfile(Context context, String asset) {
        if (!assetExists(context, asset)) {
            return null;
        }

        byte[] bytes = readAssetBytes(context, asset);
        return colorSpaceManager.createProfileFromBytes(context, bytes);
    }

    public final void ensureDisplayTransform() {
        ensureP3Profile(AppInfo.application);
        ensureSrgbProfile(AppInfo.application);
        if (cmykDisplayTransform != null) {
            return;
        }

        cmykDisplayTransform = colorSpaceManager.createTransformWithTarget(AppInfo.application, (ProfileRGB) p3Profile, srgbProfile, (ProfileRGB) srgbProfile);
    }

    public final void ensureDisplayTransforms() {
        ensureP3Profile(AppInfo.application);
        ensureSrgbProfile(AppInfo.application);
        ensureFallbackProfile(AppInfo.application);

        if (srgbDisplayTransform != null) {
            return;
        }

        if (profileMode == 1) {
            cmykTransform = colorSpaceManager.createBidirectionalTransform(srgbLcmsProfile, fallbackLcmsProfile);
            String cachePath = currentCacheFilePath(false);
            Bitmap bitmap = getOrBuildBitmap((LittleCMSProfile) fallbackLcmsProfile, (LittleCMSProfile) srgbLcmsProfile, cachePath);
            fallbackProfile.writeCache(bitmap, cachePath);
        }

        srgbDisplayTransform = colorSpaceManager.createTransform(AppInfo.application, (ProfileRGB) srgbProfile, fallbackProfile);
    }

    public final void ensureCmykTransforms() {
        ensureP3Profile(AppInfo.application);
        ensureSrgbProfile(AppInfo.application);
        ensureFallbackProfile(AppInfo.application);

        if (p3DisplayTransform != null) {
            return;
        }

        if (profileMode == 1) {
            p3ToSrgbTransform = colorSpaceManager.createBidirectionalTransform(defaultLcmsProfile, fallbackLcmsProfile);
            String cachePath = currentCacheFilePath(true);
            Bitmap bitmap = getOrBuildBitmap((LittleCMSProfile) fallbackLcmsProfile, (LittleCMSProfile) defaultLcmsProfile, cachePath);
            fallbackProfile.writeCache(bitmap, cachePath);
        }

        p3DisplayTransform = colorSpaceManager.createTransformWithTarget(AppInfo.application, (ProfileRGB) p3Profile, fallbackProfile, (ProfileRGB) srgbProfile);
    }

    public final void ensureFallbackProfile(Context context) {
        if (fallbackProfile != null) {
            return;
        }

        fallbackProfile = createProfile(context, profileDir + profileName);
        fallbackLcmsProfile = createLcmsProfile(context, profileDir + profileName);
        if (fallbackProfile == null) {
            fallbackProfile = createProfile(context, defaultProfileAsset);
            fallbackLcmsProfile = createLcmsProfile(context, defaultProfileAsset);
        }
    }

    public final void ensureSrgbProfile(Context context) {
        if (srgbProfile != null) {
            return;
        }

        srgbProfile = createProfile(context, srgbProfileAsset);
        srgbLcmsProfile = createLcmsProfile(context, srgbProfileAsset);
    }

    public final void ensureP3Profile(Context context) {
        if (p3Profile != null) {
            return;
        }

        p3Profile = createProfile(context, defaultProfileAsset);
        defaultLcmsProfile = createLcmsProfile(context, defaultProfileAsset);
    }

    public final ColorProfile createProfile(Context context, String asset) {
        if (!assetExists(context, asset)) {
            return null;
        }

        return colorSpaceManager.createProfile(context, asset, p3FlagOf(asset));
    }

    public final void ensurePreviewTransform() {
        ensureP3Profile(AppInfo.application);
        ensureSrgbProfile(AppInfo.application);
        if (previewTransform != null) {
            return;
        }

        previewTransform = colorSpaceManager.createTransformWithTarget(AppInfo.application, (ProfileRGB) srgbProfile, p3Profile, (ProfileRGB) srgbProfile);
    }

    public final String cacheFilePath(boolean isDisplayP3, String name) {
        String suffix = isDisplayP3 ? StringDecoder.decode("") : StringDecoder.decode("");
        return ensureProfileDir(1) + File.separator + name + suffix;
    }

    public final int p3FlagOf(String asset) {
        String profileID = StringDecoder.decode("");

        return asset.contains(profileID) ? 1 : 0;
    }

    public final byte[] readAssetBytes(Context context, String asset) {
        if (context == null) {
            return null;
        }

        InputStream stream = null;

        byte[] buffer;
        try {
            stream = context.getAssets().open(asset);
            buffer = new byte[stream.available()];
            stream.read(buffer);

            return buffer;
        } catch (Exception e) {
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public final boolean assetExists(Context context, String asset) {
        if (context == null) {
            return false;
        }

        InputStream stream = null;

        try {
            stream = context.getAssets().open(asset);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }

        }
    }

    public final ProfileInfo toProfileInfo(ColorTransform handle) {
        if (handle == null) {
            return null;
        }

        if (handle instanceof RgbColorTransform) {
            RgbColorTransform entry = (RgbColorTransform) handle;
            if (entry.getName() == null) {
                return null;
            }

            return new ProfileInfo(entry.getName(), entry.getBytes(), entry.getPath());
        }

        LutTransform cache = (LutTransform) handle;
        if (cache.getBytes() == null) {
            return null;
        } else if (TextUtils.isEmpty(cache.getName())) {
            return null;
        }

        return new ProfileInfo(cache.getName(), cache.getBytes());
    }

    public final void releaseTransforms() {
        if (p3DisplayTransform != null) {
            p3DisplayTransform.release();
            p3DisplayTransform = null;
        }

        if (srgbDisplayTransform != null) {
            srgbDisplayTransform.release();
            srgbDisplayTransform = null;
        }

        if (p3ToSrgbTransform != null) {
            p3ToSrgbTransform.release();
            p3ToSrgbTransform = null;
        }

        if (cmykTransform != null) {
            cmykTransform.release();
            cmykTransform = null;
        }

        if (fallbackProfile != null) {
            fallbackProfile.release();
            fallbackProfile = null;
        }

        if (fallbackLcmsProfile != null) {
            fallbackLcmsProfile.release();
            fallbackLcmsProfile = null;
        }
    }

    public final LittleCMSProfile loadLcmsProfile(Context context, String asset) {
        return (LittleCMSProfile) createLcmsProfile(context, asset);
    }

    public String[] listProfileFiles(Context context) {
        if (context == null) {
            return new String[0];
        } else if (profileDir != null) {
            return cachedProfileFiles;
        }

        profileDir = "";
        if (profileMode == 0) {
            profileDir = StringDecoder.decode("");
        } else if (profileMode == 1) {
            profileDir = StringDecoder.decode("");
        }

        AssetManager assets = context.getAssets();

        try {
            String[] list = assets.list(profileDir);
            if (list == null) {
                list = new String[0];
            }

            if (profileMode == 0) {
                if (wideGamutScreen) {
                    cachedProfileFiles = list;
                } else {
                    cachedProfileFiles = new String[]{context.getString(R.string.srgb_icc)};
                }
            } else {
                cachedProfileFiles = list;
            }
        } catch (Exception exception) {
            cachedProfileFiles = new String[0];
        }

        return cachedProfileFiles;
    }

    public boolean isSrgbFallback() {
        ensureFallbackProfile(AppInfo.application);
        return isSrgbProfile(fallbackProfile);
    }

    public final boolean isSrgbProfile(ColorProfile profile) {
        return profile instanceof ProfileRGB && ((ProfileRGB) profile).colorSpace == ColorSpace.get(ColorSpace.Named.SRGB);
    }

    public boolean isDisplayP3() {
        return TextUtils.equals(profileName, AppInfo.application.getString(R.string.display_p3_icc));
    }

    private void buildCacheFile(String assetName, boolean useP3) {
        try {
            LittleCMSProfile loadedProfile = loadLcmsProfile(AppInfo.application, StringDecoder.decode("") + assetName);
            Bitmap bitmap = getOrBuildBitmap(loadedProfile, (LittleCMSProfile) (useP3 ? defaultLcmsProfile : srgbLcmsProfile), cacheFilePath(useP3, assetName));
            loadedProfile.release();
            if (bitmap != null) {
                bitmap.recycle();
            }
        } catch (Exception ignored) {
        }

        cacheExecutor.shutdown();
        cacheExecutor = null;
    }

    // Loads the cached lookup bitmap if its signature matches, otherwise rebuilds it; a failed result removes the file.
    public final synchronized Bitmap getOrBuildBitmap(LittleCMSProfile fromProfile, LittleCMSProfile toProfile, String path) {
        File cacheFile = new File(path);
        Bitmap cachedBitmap = null;

        try {
            cachedBitmap = cacheFile.exists() && isCacheFileValid(path) ? LutTransform.decodeBitmap(AppInfo.application, path)
                    : buildColorLutBitmap(fromProfile, toProfile, 8, path);
        } catch (Exception ignored) {
        } catch (Error e) {
            cacheFile.delete();
            throw e;
        }

        if (cachedBitmap == null) {
            cacheFile.delete();
        }

        cacheReady = cachedBitmap != null;
        return cachedBitmap;
    }

    public final boolean isCacheValid(String assetName, boolean isDisplayP3) {
        String cachePath = cacheFilePath(isDisplayP3, assetName);
        return new File(cachePath).exists() && isCacheFileValid(cachePath);
    }

    // Builds a square lookup image holding every sampled color, maps it between the two profiles and stores it with a signature.
    public final Bitmap buildColorLutBitmap(LittleCMSProfile fromProfile, LittleCMSProfile toProfile, int bits, String path) {
        if (bits % 2 != 0) {
            return null;
        }

        int lutSize = (int) Math.pow(2.0D, (double) (bits / 2 + bits));
        int levels = (int) Math.pow(2.0D, (double) bits);
        int tilesPerRow = lutSize / levels;
        byte[] lutBytes = new byte[lutSize * 4 * lutSize];

        for (int y = 0; y < lutSize; ++y) {
            for (int x = 0; x < lutSize; ++x) {
                int offset = (y * lutSize + x) * 4;
                lutBytes[offset] = -1;
                lutBytes[offset + 1] = (byte) ((x & levels - 1) * 256 / levels);
                lutBytes[offset + 2] = (byte) ((y & levels - 1) * 256 / levels);
                lutBytes[offset + 3] = (byte) ((x / levels + tilesPerRow * (y / levels)) * 256 / levels);
            }
        }

        CmykColorMapHelper colorMapHelper = new CmykColorMapHelper();
        byte[] mappedBytes = colorMapHelper.transformBytes(fromProfile, toProfile, lutBytes);
        if (mappedBytes != null && mappedBytes.length != 0) {
            long written = FileHelper.writeFile(path, mappedBytes, FileHelper.ZipType.NONE);
            if (written != mappedBytes.length) {
                (new File(path)).delete();
                return null;
            } else {
                PrefsUtil.putString(path + StringDecoder.decode(""), FileUtils.computeSignature(path));
                return LutTransform.UserInfoHolder(lutSize, lutSize, mappedBytes);
            }
        } else {
            return null;
        }
    }

    public final boolean isCacheFileValid(String path) {
        String sigKey = path + StringDecoder.decode("");
        String storedSig = PrefsUtil.getString(sigKey, "");
        String computedSig = FileUtils.computeSignature(path);

        return Objects.equals(computedSig, storedSig);
    }
}
