/*
 * Manages two fixed temporary image files, one for a camera capture and one for crop output, in an
 * external_files folder on external storage. It also converts between Files, MediaStore content
 * Uris and picker Intents. Each create call recreates its file empty and saves the absolute path
 * in SharedPreUtil under the file name, which the matching getter reads back, so create must come
 * before get. getFileFromIntent picks a document-provider or a plain content lookup by API level;
 * both end in getDataColumn or in a path taken straight from the Uri.
 */
package com.dd.engine.utils;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoUtil {
    /** 裁剪图片临时文件名 */
    private static String cropCacheFileName = "CropCacheFile.jpg";
    /** 拍照临时文件名 */
    private static String cameraCacheFileName = "CameraCacheFile.jpg";

    private static Map<String, String> cachePaths = new HashMap<String, String>();

    /**
     * Computed once when the class loads, from the primary external storage directory, and it
     * already ends with a separator.
     */
    public static String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "external_files" + File.separator;

    private static File createTemporaryFile(String file) {
        File tempFile = null;
        try {
            LogUtil.logError("temporaryFile","PATH: " + cacheDir);
            File dir = new File(cacheDir);
            if (!dir.exists()) {
                dir.mkdirs();
                LogUtil.logError("temporaryFile","temporaryFile: " + dir.getAbsolutePath());
            }
            // Because cacheDir already ends with a separator, the separator is doubled here;
            // java.io.File normalizes it, so the path matches the cacheDir-plus-name path that
            // clearTemporaryFiles builds.
            tempFile = new File(cacheDir + File.separator + file);
            // Any existing file is deleted first, so each call hands out an empty file. On
            // IOException the File object is still returned, though the file may not exist.
            if (tempFile.exists())
                tempFile.delete();
            tempFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tempFile;
    }

    public static File createCropFile() {
        File file = createTemporaryFile(cropCacheFileName);
        cachePaths.put(cropCacheFileName, file.getAbsolutePath());
        // Storing the path under the file name as key is what lets getCropFile find it later
        // through SharedPreUtil.
        SharedPreUtil.putString(cropCacheFileName, file.getAbsolutePath());
        return file;
    }

    public static File createCameraFile() {
        File file = createTemporaryFile(cameraCacheFileName);
        cachePaths.put(cameraCacheFileName, file.getAbsolutePath());
        SharedPreUtil.putString(cameraCacheFileName, file.getAbsolutePath());
        return file;
    }

    public static File getCameraFile() {
        String path = SharedPreUtil.getString(cameraCacheFileName);
        return new File(path);
    }

    /**
     * The Context is not used; the path comes only from the preference written by createCropFile.
     */
    public static File getCropFile(Context context) {
        String path = SharedPreUtil.getString(cropCacheFileName);
        return new File(path);
    }

    public static void clearTemporaryFiles(Context context) {
        LogUtil.logMessage("\u6e05\u9664\u4e34\u65f6\u7f13\u5b58");
        List<String> list = new ArrayList<String>();
        list.add(cacheDir + cameraCacheFileName);
        list.add(cacheDir + cropCacheFileName);
        File tempFile = null;
        for (int i = 0; i < list.size(); i++) {
            tempFile = new File(list.get(i));
            if (null != tempFile && tempFile.exists()) {
                FileUtil.deleteFile(tempFile);
                LogUtil.logMessage("\u5220\u9664\u4e34\u65f6\u6587\u4ef6..........");
                // The scan broadcast for the deleted path lets the media store drop its entry for
                // that file.
                notifyMediaScanner(context, Uri.fromFile(tempFile));
                LogUtil.logMessage("\u5237\u65b0\u76f8\u518c..........");
            }
        }
        list.clear();
    }

    /**
     * 把文件转换为真实的Uri
     */
    public static Uri getImageUriFromFile(Context context, File imageFile) {
        Uri imageUri = null;
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            imageUri = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
        } else {
            // For a file not yet indexed, a row holding only its path is inserted and the Uri
            // returned by the insert is used; a file that does not exist leaves the result null.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                imageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        if (cursor != null)
            cursor.close();
        return imageUri;
    }

    /**
     * 把Intent转为File
     */
    public static File getFileFromIntent(Context context, Intent intent) {
        // From KitKat on, picker results may be document Uris, which go through DocumentsContract;
        // older levels query the content Uri directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            return getFileFromDocumentIntent(context, intent);
        else
            return getFileFromContentIntent(context, intent);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static File getFileFromDocumentIntent(Context context, Intent intent) {
        String filePath = getPathFromDocumentUri(context, intent.getData());
        return filePath == null ? null : new File(filePath);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getPathFromDocumentUri(Context context, Uri uri) {
        String filePath = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Media document ids look like "image:123"; the part after the colon is the row
                // id, giving the selection "_id=123" against the images table.
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                filePath = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // External storage document ids have the form "volume:path", e.g. "primary:DCIM/a.jpg".
                if ("primary".equalsIgnoreCase(docId.split(":")[0]))
                    filePath = Environment.getExternalStorageDirectory() + File.separator + docId.substring(docId.indexOf(':') + 1);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Download document ids are a number, or on newer devices "raw:" and the file's path,
                // or "msf:" and the id of the file in the media store.
                if (docId.startsWith("raw:")) {
                    // Dropping the four characters of "raw:" turns
                    // "raw:/storage/emulated/0/Download/a.jpg" into
                    // "/storage/emulated/0/Download/a.jpg".
                    filePath = docId.substring(4);
                } else {
                    // "msf:57" maps to row 57 of the external files table and a bare "57" to
                    // public_downloads/57. Long.valueOf throws NumberFormatException if the id is
                    // not a number.
                    Uri contentUri = docId.startsWith("msf:")
                            ? ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), Long.valueOf(docId.substring(4)))
                            : ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    filePath = getDataColumn(context, contentUri, null);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            filePath = getDataColumn(context, uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            filePath = uri.getPath();
        }
        // The result stays null for a document from any other authority, for a volume other than
        // primary, or for a Uri whose scheme is neither content nor file.
        return filePath;
    }

    private static File getFileFromContentIntent(Context context, Intent intent) {
        String filePath = getDataColumn(context, intent.getData(), null);
        return filePath == null ? null : new File(filePath);
    }

    /**
     * Queries every column with the given selection and reads _data from the first row. It returns
     * null when the cursor is null or empty, and it closes any cursor it gets.
     */
    private static String getDataColumn(Context context, Uri uri, String selection) {
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return path;
    }

    private static void notifyMediaScanner(Context context, Uri fileUri) {
        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scannerIntent.setData(fileUri);
        context.sendBroadcast(scannerIntent);
    }

}
