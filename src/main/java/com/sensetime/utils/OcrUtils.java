/*
 * Static helpers shared by the OCR and liveness flows: they wrap results in a JSON envelope with
 * code and data fields, read files into bytes, convert between Bitmap and bytes, and save bitmaps
 * as PNG. The image directory set by init is the only shared state, and getUrlImage saves nothing
 * until init has run with a non-empty path.
 */
package com.sensetime.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class OcrUtils {

    /**
     * Empty until init is called; getUrlImage returns "" while it is empty.
     */
    private static String imagefilePath = "";

    public static void init(String appImagefilePath) {
        imagefilePath = appImagefilePath;
    }

    /**
     * 将bitmap转换为byte[]
     */
    public static byte[] getContent(Bitmap bm) {
        byte[] photodata = null;
        if (bm != null) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 100 does not change the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, os);             //将bitmap转换为byte[]
            photodata = os.toByteArray();
        }
        return photodata;
    }

    /**
     * Success, failure and timeout differ only in the code string: 0000, 1111 and 1001.
     */
    public static String backSucceed(Object object) {
        return backJsonString("0000", object);
    }

    public static String backFailure(Object msg) {
        return backJsonString("1111", msg);
    }

    public static String backTimeOut(Object msg) {
        return backJsonString("1001", msg);
    }

    /**
     * Returns null if building the JSON throws, so callers can get null instead of a string.
     */
    private static String backJsonString(String code, Object data) {
        String json = null;
        try {
            JSONObject object = new JSONObject();
            object.put("code", code);
            object.put("data", data);
            json = object.toString();
        } catch (Exception e) {
            Log.e("Exception", "Exception: " + e.getLocalizedMessage());
        }
        return json;
    }

    /**
     * 读取文件的内容，以byte[]形式返回
     */
    public static byte[] readFile(File file) {
        if (file.isFile()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                // Reads in 1024-byte chunks until read returns -1, collecting the whole file in
                // memory.
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                int len = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                return outputStream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            System.out.println("文件不存在！");
        }
        // Reached when the path is not a regular file or reading failed; the stream is closed in
        // finally either way.
        return null;
    }


    public static Bitmap byteToBitmap(byte[] imgByte) {
        // A null array throws NullPointerException at length, and bytes that are not a decodable
        // image give a null Bitmap.
        return BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
    }


    public static String getUrlImage(Bitmap bitmap) {
        String url = "";
        if (!TextUtils.isEmpty(imagefilePath)) {
            // The file name is fixed, so each call overwrites the image saved before.
            url = imagefilePath + File.separator + "ocr-urlImage.png";
            boolean flag = saveBitmap(bitmap, url);
            if (!flag) {
                url = "";
            }
        }
        return url;
    }

    public static boolean saveBitmap(Bitmap bm, String fileName) {
        File file = new File(fileName);
        return saveBitmap(bm, file);
    }

    public static boolean saveBitmap(Bitmap bm, File file) {
        boolean flag = false;
        if (bm == null || file == null) {
            return flag;
        }

        if (file.exists()) {
            // An existing file is deleted first; flag turns true once flush returns, whatever
            // compress returns, and stays false on any exception.
            file.delete();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return flag;
    }

}
