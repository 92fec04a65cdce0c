package net.evretro.hsjpro.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.evretro.hsjpro.StringDecryptor;

public class UriUtils {

    /**
     * 查询Uri对应的数据列
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = StringDecryptor.decrypt("");
        Cursor cursor = null;
        String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } catch (IllegalArgumentException iae) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 文件存储到本地
     *
     */
    private static String copyFileToLocal(Context context, Uri uri){
        try {
            ContentResolver cr = context.getContentResolver();
            //query the uri get file name
            Cursor cursor = cr.query(uri, null,null,null,null);
            int columnIndex = cursor.getColumnIndex(StringDecryptor.decrypt(""));
            cursor.moveToFirst();
            String filename = cursor.getString(columnIndex);
            final File filesDir = context.getFilesDir();
            final File file = new File(filesDir, filename);
            if (!file.getCanonicalPath().startsWith(filesDir.getCanonicalPath() + File.separator)) {
                cursor.close();
                return null;
            }
            InputStream is = cr.openInputStream(uri);
            OutputStream os = new FileOutputStream(file);
            byte[] buff = new byte[Math.max(Math.min(is.available(),1048576), 8192)];
            int len = 0;
            while( (len = is.read(buff)) != -1){
                os.write(buff,0,len);
            }
            cursor.close();
            is.close();
            os.close();
            return file.getPath();
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint("NewApi")
    public  static String getPath(final Context context, final Uri uri) {

        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        final boolean needCopy = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        // to copy file
        if(needCopy){
            return copyFileToLocal(context,uri);
        }
        // DocumentProvider
        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            // ExternalStorageProvider
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(StringDecryptor.decrypt(""));
                final String type = split[0];

                if (StringDecryptor.decrypt("").equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + StringDecryptor.decrypt("") + split[1];
                }

            }
            // DownloadsProvider
            else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);

                final Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse(StringDecryptor.decrypt("")), Long.parseLong(id));

                return getDataColumn(context, contentUri, null, null);
            }
            // MediaProvider
            else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(StringDecryptor.decrypt(""));
                String type = split[0];

                Uri contentUri = null;
                //对媒体文件进行分类
                if (StringDecryptor.decrypt("").equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if (StringDecryptor.decrypt("").equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if (StringDecryptor.decrypt("").equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                final String selection = StringDecryptor.decrypt("");
                final String[] selectionArgs = new String[] {
                        split[1]
                };

                return getDataColumn(context, contentUri, selection, selectionArgs);
            }
        }
        // MediaStore (and general)
        else if (StringDecryptor.decrypt("").equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        // File
        else if (StringDecryptor.decrypt("").equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return StringDecryptor.decrypt("").equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return StringDecryptor.decrypt("").equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return StringDecryptor.decrypt("").equals(uri.getAuthority());
    }

}
