package net.evretro.hsjpro.paint.manager;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES30;
import android.opengl.GLUtils;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.paintlib.conceal.ConcealHelper;
import net.evretro.hsjpro.paint.utils.PaintUtilsInit;
import net.evretro.hsjpro.utils.FileHelper;

/**
 * 纹理管理
 */
public class TextureManager {
    private static volatile TextureManager instanceA = null;
    private static volatile TextureManager instanceB = null;
    private static volatile TextureManager instanceC = null;
    private static HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    private static String defaultDir;
    private ArrayList<TextureEntry> textureEntries;

    private TextureManager() {
        textureEntries = new ArrayList<>();
    }

    public static TextureManager getInstanceA() {
        if (instanceA == null) {
            synchronized (TextureManager.class) {
                if (instanceA == null) {
                    instanceA = new TextureManager();
                }
            }
        }
        return instanceA;
    }

    public static TextureManager getInstanceC() {
        if (instanceC == null) {
            synchronized (TextureManager.class) {
                if (instanceC == null) {
                    instanceC = new TextureManager();
                }
            }
        }
        return instanceC;
    }

    public static TextureManager getInstanceB() {
        if (instanceB == null) {
            synchronized (TextureManager.class) {
                if (instanceB == null) {
                    instanceB = new TextureManager();
                }
            }
        }
        return instanceB;
    }

    public static String resolvePath(String resid, String name) {
        if (name.startsWith(StringDecryptor.decrypt(""))) {
            String path = StringDecryptor.decrypt("");
            return path + File.separator + StringDecryptor.decrypt("") + File.separator + name;
        } else if (name.startsWith(StringDecryptor.decrypt(""))) {
            String path = StringDecryptor.decrypt("");
            String folder = name.replace(StringDecryptor.decrypt(""), "");
            return path + File.separator + StringDecryptor.decrypt("") + File.separator + folder + StringDecryptor.decrypt("");
        } else if (name.startsWith(StringDecryptor.decrypt(""))) {
            String path = StringDecryptor.decrypt("");
            String folder = name.replace(StringDecryptor.decrypt(""), "");
            return path + File.separator + StringDecryptor.decrypt("") + File.separator + folder + StringDecryptor.decrypt("");
        } else {
            if (!TextUtils.isEmpty(resid)) {
                return resid + File.separator + name;
            }
        }
        if (defaultDir == null) {
            defaultDir = FileHelper.getDefaultDir();
        }
        return defaultDir + File.separator + name;
    }

    public int loadTexture(String path, boolean needScale, boolean fromAssets, int brushMode) {
        int textureId = -1;
        TextureEntry textureEntry = null;
        TextureManager manager;
        if (brushMode == 0) {
            manager = getInstanceA();
        } else if (brushMode == 1) {
            manager = getInstanceB();
        } else {
            manager = getInstanceC();
        }
        // 搜索缓存纹理
        textureEntry = manager.findTextureEntry(path);
        // 如果纹理不存在则加载
        if (textureEntry == null) {
            Bitmap bitmap;
            try {
                if (fromAssets) {
                    // 从assets读取图像并解密
                    InputStream inputStream = DrawApplication.getInstance().getAssets().open(path);
                    int length = inputStream.available();
                    byte[] buffer = new byte[length];
                    inputStream.read(buffer);
                    buffer = ConcealHelper.decrypt(buffer);
                    bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, new BitmapFactory.Options());
                    inputStream.close();
                } else {
                    bitmap = BitmapFactory.decodeFile(path, new BitmapFactory.Options());
                }

                if (bitmap != null) {
                    int[] textureIds = new int[1];
                    GLES30.glGenTextures(1, textureIds, 0);

                    GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
                    GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureIds[0]);
                    GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, bitmap, 0);

                    // 使用Mipmap处理纹理
                    if (needScale) {
                        GLES30.glGenerateMipmap(GLES30.GL_TEXTURE_2D);
                    }

                    // 过滤方式
                    if (needScale) {
                        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_NEAREST_MIPMAP_NEAREST);
                    } else {
                        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
                    }
                    GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);

                    // 边缘处理方式
                    GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
                    GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);

                    bitmap.recycle();
                    GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);

                    textureId = textureIds[0];
                    PaintUtilsInit.init();
                    manager.cacheTexture(path, textureId);
                }
            } catch (IOException e) {

                e.printStackTrace();
            }
        }

        if (textureEntry != null) {
            textureId = textureEntry.textureId;
        }
        return textureId;
    }

    /**
     * 缓存纹理，超过100个时删除最早的纹理
     *
     * @param texturePath String
     * @param textureId   int
     */
    public void cacheTexture(String texturePath, int textureId) {
        TextureEntry textureEntry = findTextureEntry(texturePath);
        if (textureEntry != null) {
            return;
        }

        if (textureEntries.size() >= 100) {
            int[] textures = {textureEntries.get(0).textureId};
            GLES30.glDeleteTextures(1, textures, 0);
            textureEntries.remove(0);
        }

        textureEntries.add(new TextureEntry(texturePath, textureId));

    }

    /**
     * 清空纹理缓存列表
     */
    public void clearEntries() {
        textureEntries.clear();
    }

    public Bitmap loadScaledBitmap(String fileName) {
        try {
            Bitmap bitmap = bitmapCache.get(fileName);
            if (bitmap == null) {
                AssetManager manager = DrawApplication.getInstance().getAssets();
                InputStream inputStream = manager.open(fileName);
                int length = inputStream.available();
                byte[] buffer = new byte[length];
                inputStream.read(buffer);
                buffer = ConcealHelper.decrypt(buffer);
                Bitmap orig = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, new BitmapFactory.Options());
                bitmap = Bitmap.createScaledBitmap(orig, 200, 200, true);
                bitmapCache.put(fileName, bitmap);
                inputStream.close();
            }
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public TextureEntry findTextureEntry(String texturePath) {
        int size = textureEntries.size();
        for (int i = 0; i < size; ++i) {
            if (textureEntries.get(i).path.equals(texturePath)) {
                return textureEntries.get(i);
            }
        }
        return null;
    }

    public static class TextureEntry {
        public String path;
        public int textureId;

        public TextureEntry(String path, int textureId) {
            this.path = path;
            this.textureId = textureId;
        }
    }

}
