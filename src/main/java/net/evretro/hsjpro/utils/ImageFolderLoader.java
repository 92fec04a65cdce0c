package net.evretro.hsjpro.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.model.ImageFolder;
import net.evretro.hsjpro.model.ImageInfo;

public class ImageFolderLoader {
    private Context context;
    private boolean extendedFormats;

    public interface LoadCallback {
        void onFoldersLoaded(ArrayList<ImageFolder> folders);
        void onImagesLoaded(ImageFolder allImages);
    }

    private Handler handler;
    private LoadCallback callback;

    public ImageFolderLoader(Context context, boolean extendedFormats) {
        this.context = context;
        this.extendedFormats = extendedFormats;
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                if (callback != null) {
                    switch (msg.what) {
                        case 1:
                            callback.onImagesLoaded((ImageFolder)msg.obj);
                            break;
                        case 2:
                            callback.onFoldersLoaded((ArrayList<ImageFolder>) msg.obj);
                            break;
                        default:
                            break;
                    }
                }
                super.handleMessage(msg);
            }
        };
    }
    private ArrayList<ImageFolder> queryFolders(Context context) {
        ArrayList<ImageFolder> list = new ArrayList<>();
        ImageFolder allImages =loadAllImagesFolder(context);
        list.add(allImages);
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{StringDecryptor.decrypt(""), StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt(""), StringDecryptor.decrypt("")},
                StringDecryptor.decrypt(""),
                extendedFormats ? new String[]{StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt("")}:
                        new String[]{StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt("")},
                        StringDecryptor.decrypt(""));
        if(cursor != null) {
            while(cursor.moveToNext()){
                try {
                    File file = new File(cursor.getString(0));
                    ImageFolder imageFolder = new ImageFolder();
                    String dir = file.getParent();
                    if (!TextUtils.isEmpty(dir)) {
                        imageFolder.setDir(dir);
                        imageFolder.setId(cursor.getString(1));
                    } else {
                        continue;
                    }

                    imageFolder.setFirstImagePath(cursor.getString(0));
                    String[] files = file.getParentFile().list(new FilenameFilter() {
                        private boolean endsWith(String str, String s) {
                            return str.toLowerCase().endsWith(s);
                        }

                        @Override
                        public boolean accept(File dir, String name) {
                            if (extendedFormats) {
                                return endsWith(name, StringDecryptor.decrypt("")) || endsWith(name, StringDecryptor.decrypt("")) || endsWith(name, StringDecryptor.decrypt("")) || endsWith(name, StringDecryptor.decrypt("")) || endsWith(name, StringDecryptor.decrypt(""));
                            }
                            return endsWith(name, StringDecryptor.decrypt("")) || endsWith(name, StringDecryptor.decrypt("")) || endsWith(name, StringDecryptor.decrypt("")) || endsWith(name, StringDecryptor.decrypt(""));
                        }

                    });
                    if (files != null && files.length > 0) {
                        imageFolder.setCount(files.length);
                        list.add(imageFolder);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        sendMessage(2, list);
        return list;
    }

    public static boolean fileExists(String path) {
        String filepath = FileHelper.getFullPath(path);
        File mFile = new File(filepath);
        return mFile.exists();
    }

    private ImageFolder loadFolderImages(Context context, ImageFolder imageFolder) {
        ContentResolver contentResolver = context.getContentResolver();
        if(imageFolder != null && imageFolder.getDatas() != null && imageFolder.getDatas().size() > 0) {
            sendMessage(1, imageFolder);
            return imageFolder;
        }
        if(imageFolder != null && imageFolder.getId() != null) {
            Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) ? new String[]{StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt("")}:
                            new String[]{StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt("")},
                    StringDecryptor.decrypt(""),
                            extendedFormats ? new String[]{imageFolder.getId(), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt("")}:
                                    new String[]{imageFolder.getId(), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt("")},
                            StringDecryptor.decrypt(""));
            ArrayList<ImageInfo> mImages = new ArrayList<>();
            imageFolder.setDatas(mImages);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageInfo mediaFile = new ImageInfo();
                    mediaFile.path =  cursor.getString(0);
                    mediaFile.displayName = cursor.getString(1);
                    mediaFile.time = cursor.getLong(2);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mediaFile.width = cursor.getInt(3);
                        mediaFile.height = cursor.getInt(4);
                    } else {
                        mediaFile.width = 720;
                        mediaFile.height = 720;
                    }
                    mImages.add(mediaFile);
                }
                cursor.close();
            }
            imageFolder.setCount(mImages.size());
            sendMessage(1, imageFolder);
            return imageFolder;
        }else{
            return  loadAllImagesFolder(context);
        }
    }

    private ImageFolder loadAllImagesFolder(Context context) {
        String allImage = StringDecryptor.decrypt("");
        ImageFolder imageFolder = new ImageFolder();
        imageFolder.setName(allImage);
        ArrayList<ImageInfo> mImages = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) ? new String[]{StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt("")}:
                        new String[]{StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt("")},
                StringDecryptor.decrypt(""),
                extendedFormats ? new String[]{StringDecryptor.decrypt(""), StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt(""), StringDecryptor.decrypt("")}:
                        new String[]{StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt("")},
                StringDecryptor.decrypt(""));
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageInfo mediaFile = new ImageInfo();
                mediaFile.path = cursor.getString(0);
                mediaFile.displayName = allImage;
                mediaFile.time = cursor.getLong(2);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mediaFile.width = cursor.getInt(3);
                    mediaFile.height = cursor.getInt(4);
                } else {
                    mediaFile.width = 720;
                    mediaFile.height = 720;
                }
                mImages.add(mediaFile);
            }
            cursor.close();
            if (mImages.size() > 0) {
                imageFolder.setFirstImagePath(mImages.get(0).path);
            }
            imageFolder.setDatas(mImages);
            imageFolder.setCount(mImages.size());
        }

        sendMessage(1, imageFolder);
        return imageFolder;
    }

    public static String saveBitmap(Bitmap bitmap, int push, int fcap, int parsenet, int winter) {
        String path = FileHelper.createSavePath(push, fcap);
        FileHelper.saveBitmap(path, bitmap, fcap == 0, parsenet, winter);
        if (push != 2) {
            scanMediaFile(path);
        }
        return path;
    }

    private void sendMessage(int what, Object obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

    public static  void scanMediaFile(String filePath){
        try {
            File scannedFile = new File(filePath);
            Context context = DrawApplication.getInstance().getApplicationContext();
            String mimeType = LocalShareUtil.getMimeType(scannedFile);
            MediaScannerConnection.scanFile(context,
                    new String[] {
                            scannedFile.getAbsolutePath()
                    },
                    new String[] {
                            mimeType
                    },
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadFoldersAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                queryFolders(context);
            }
        }).start();
    }

    public void loadFolderImagesAsync(ImageFolder folder) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadFolderImages(context, folder);
            }
        }).start();
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }
}
