/*
 * Builds and launches the system intents for taking a photo, picking an image from the gallery and
 * cropping a file. Each one is started for a result on the calling Activity. Capture and crop
 * write their output to files from PhotoUtil, so the caller reads those files in onActivityResult.
 * uriOf turns a file into a Uri that another app is allowed to open.
 */
package com.dd.engine.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 拍照、选图和裁剪的Intent; 结果回到调用的Activity的onActivityResult
 */
public class IntentUtil {

    /**
     * 拍照, 照片写入PhotoUtil的拍照临时文件
     */
    public static void startCapture(Context context, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // context must be an Activity for the cast below. The output file is created by PhotoUtil
        // before the camera starts.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOf(context, PhotoUtil.createCameraFile()));
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 从相册选一张图片
     */
    public static void startSelect(Context context, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 裁剪图片, 结果写入PhotoUtil的裁剪临时文件
     */
    public static void startCrop(Activity activity, File src, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uriOf(activity, src), "image/*");
        // The crop app reads src through the Uri from uriOf, and this flag grants it that read.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        // With return-data set to false, the cropped image goes to the output file instead of
        // coming back inside the result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(PhotoUtil.createCropFile()));
        intent.putExtra("outputFormat", "JPEG");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 给相机或裁剪应用的文件Uri: Android 7起file:不能离开本应用, 经FileProvider (清单里的 <包名>.fileprovider)
     */
    private static Uri uriOf(Context context, File file) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
    }
}
