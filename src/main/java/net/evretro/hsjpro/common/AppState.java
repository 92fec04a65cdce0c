package net.evretro.hsjpro.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.model.result.Wallet;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.hsjpro.paint.utils.CanvasGlHelper;
import net.evretro.hsjpro.utils.DeviceUtils;

import okhttp3.ResponseBody;

public class AppState {
    public static int pageSize = 112;
    public static boolean isNightMode = false;

    public static LoginUser loginUser = null;
    public static Wallet wallet = null;
    public static DeviceUtils.StorageVolume currentLayer = null;
    public static ArrayList<DeviceUtils.StorageVolume> layers = null;

    public static boolean isPainting = false;
    public static SparseArray<BrushModel.Brush.Builder> brushBuilders = new SparseArray<>();

    private static CanvasGlHelper paintHelper = null;
    public static boolean enableTouch = true;
    /** Batched smudge drawing (PaintRenderer reads them; nothing turns them on). */
    public static boolean smearBatchEnabled = false;
    public static boolean smearBatchForced = false;

    public static String keyword = "";

    public static boolean isPro = false;

    public static int brushSize = 0;
    public static float zoomScale = 1.0f;
    public static int brushColor = Color.BLACK;
    /** The text tool's colour. */
    public static int textColor = Color.BLACK;
    /** The fill bucket's opacity, 0..1. */
    public static float paintPotAlpha = 1.0f;
    public static int backgroundColor = Color.BLACK;
    public static int canvasWidth = 0;
    public static boolean isEraser = false;
    /** The night mask's brightness: MaskImageView darkens with alpha 255 - maskBrightness (200, i.e. RGB x 0.216). */
    public static int maskBrightness = 55;
    public static BrushModel.Brush.Builder currentBrushBuilder = null;

    public static String buildKey(int brushId, String color) {
        return StringDecryptor.decrypt("") + brushId + StringDecryptor.decrypt("") + color + StringDecryptor.decrypt("");
    }

    private static String channel = null;

    public static HashMap<String, retrofit2.Call<ResponseBody>> requestCalls = new HashMap<>();

    public static String getChannel() {
        if (channel == null) {
            Context context = DrawApplication.getInstance();
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null) {
                    channel = ai.metaData.getString(StringDecryptor.decrypt(""));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Fall back to the default channel when the manifest has none
            if (channel == null) {
                channel = StringDecryptor.decrypt("");
            }
        }
        return StringDecryptor.decrypt("") + channel;
    }

    public static CanvasGlHelper getPaintHelper() {
        if (paintHelper == null) {
            paintHelper = new CanvasGlHelper();
        }
        return paintHelper;
    }

    private static HashMap<String, Typeface> typefaceCache = new HashMap<>();

    public static Typeface loadTypeface(String fontPath) {
        Typeface typeface = typefaceCache.get(fontPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromFile(fontPath);
                if (typefaceCache != null) {
                    typefaceCache.put(fontPath, typeface);
                }
            } catch (Exception e) {
                typeface = null;
            }
        }
        return typeface;
    }

}
