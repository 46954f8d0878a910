/*
 * Static image helpers used in sequence. A photo file is decoded downsampled by compressBitmap,
 * turned upright with readPictureDegree and rotateBitmap, then shrunk to a size-capped JPEG Base64
 * string by bitmapToBase64. The remaining methods decode Base64 or files back to bitmaps,
 * returning null on failure, and save bitmaps as PNG.
 */
package com.dd.engine.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具: 读取、压缩、旋转、Base64编解码和保存
 */
public class BitmapUtil {
    /** 压缩后图片的最长边 */
    private static final int MAX_SIDE = 1280;
    /** 压缩后Base64图片的最大字节数 */
    private static final int MAX_BYTES = 200 * 1024;

    /**
     * 读取图片的旋转角度 (EXIF), 读不到时为0
     */
    public static int readPictureDegree(String path) {
        try {
            // Only the three pure rotations map to angles; flipped or transposed orientations fall
            // to the default and read as 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * 按尺寸采样读取图片, 最长边不超过MAX_SIDE
     */
    public static Bitmap compressBitmap(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and allocates
        // no pixels.
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        // The sample doubles until the longest side fits. For a 4000×3000 photo, 4000/1=4000 and
        // 4000/2=2000 are both too long, 4000/4=1000 fits, so the sample is 4 and the image
        // decodes at about 1000×750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering smooths the pixels when the angle is not a multiple of 90; rotateBitmap
        // returns a new bitmap and leaves the source untouched.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * JPEG编码后转Base64, 质量逐步降低直到不超过MAX_BYTES
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps 90, 80, … down to 10. At 10 the loop stops even if the image is still over
        // MAX_BYTES, so the cap is a target, not a guarantee.
        while (out.size() > MAX_BYTES && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // NO_WRAP keeps the string on one line with no line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 文件不存在或不是图片时返回null
     */
    public static Bitmap decodeFile(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        // BitmapFactory returns null when the file is not a readable image.
        return BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * 解不出时返回null
     */
    public static Bitmap base64ToBitmap(String base64) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            // Bytes that decode from Base64 but are not an image also give null here.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Same behaviour as base64ToBitmap.
     */
    public static Bitmap stringToBitmap(String base64) {
        return base64ToBitmap(base64);
    }

    /**
     * 保存为PNG, 已有的同名文件先删除
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.exists()) {
            // The existing file is deleted first, so a failed write leaves no file behind rather
            // than the old one.
            file.delete();
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect; the result is compress's
            // success flag.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
