/*
 * Starts the motion liveness activity and turns its outcome into a JSON string. start launches it
 * for a result, and the caller's onActivityResult passes the codes to getResult. On success
 * getResult reads every .jpg in the activity's result directory and builds one entry per image
 * with OcrUtils helpers; any other result code is mapped to a localized error message. Extending
 * OcrUtils lets it call readFile, backSucceed and the other static helpers without a class prefix.
 */
package com.sensetime.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sensetime.R;
import com.sensetime.liveness.motion.MotionLivenessActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LivenssUtils extends OcrUtils{

    public static void start(Context context, String clickListener, int requestCode) {
        Intent intent = new Intent(context, MotionLivenessActivity.class);

        // The extra keys and values go to MotionLivenessActivity as given; context must be an
        // Activity because the launch goes through startActivityForResult, otherwise the cast
        // throws ClassCastException.
        intent.putExtra("extra_difficulty", 2);
        intent.putExtra("extra_voice", true);
        intent.putExtra("extra_sequences", new int[]{0, 1, 3, 2});
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Only RESULT_OK reads images. Any other result code becomes a failure JSON whose message
     * comes from getErrorMessageId.
     */
    public static String getResult(Context context, int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                /**
                 * 活体检测成功，读取保存到文件中的图片
                 */
                File filepath = new File(MotionLivenessActivity.RESULT_PATH);
                // All three early returns give the same failure JSON: missing directory, no
                // listing, or no .jpg file found.
                if (filepath.exists()) {   //判断是否存在该目录
                    if (filepath.list() != null) {  //判断该目录是否有文件
                        String[] saveImages = filepath.list();
                        List imageSaved = new ArrayList<String>();
                        List imageContent = new ArrayList<byte[]>();
                        for (String image : saveImages) {
                            // Only names with a dot after the first character and the exact
                            // lowercase extension jpg pass: a.jpg gives i = 1 and is kept, while
                            // .jpg (i = 0) and a.JPG are skipped. The path read is RESULT_PATH
                            // with the bare name appended.
                            int i = image.lastIndexOf('.');
                            if (i > 0) {
                                if (image.substring(i + 1).equals("jpg")) {   //判断该文件是否是图片
                                    imageSaved.add(image);
                                    imageContent.add(readFile(new File(MotionLivenessActivity.RESULT_PATH + image)));
                                }
                            }
                        }

                        if (imageContent.size() > 0) {
                            JSONArray jsonArray = new JSONArray();

                            for (int index = 0; index < imageContent.size(); index++) {
                                JSONObject object = new JSONObject();
                                try {
                                    // readFile returns null for a non-file or a read error. In
                                    // that case image, urlImage and imageSign are stored as "".
                                    object.put("image", imageContent.get(index) != null ? Base64Utils.encode((byte[]) imageContent.get(index)) : "");
                                    // If the bytes don't decode, byteToBitmap yields null,
                                    // saveBitmap returns false and urlImage is "". Every image is
                                    // written to the same fixed file name, so with several images
                                    // each urlImage holds one path and the file keeps the last one
                                    // written.
                                    object.put("urlImage", imageContent.get(index) != null ? getUrlImage(byteToBitmap((byte[]) imageContent.get(index))) : "");
                                    object.put("imageSign", imageContent.get(index) != null ? CryptoUtils.getInstance().encodeDigest((byte[]) imageContent.get(index)) : "");
                                } catch (JSONException e) {
                                    // A failed put is only logged; the object, possibly partly
                                    // filled, is still added to the array.
                                    e.printStackTrace();
                                }
                                jsonArray.put(object);

                            }
                            return backSucceed(jsonArray);
                        }
                        return backFailure("image size =0,未知错误");
                    }
                    return backFailure("image size =0,未知错误");
                }
                return backFailure("image size =0,未知错误");
            default:
                // Every code other than RESULT_OK lands here, and getErrorMessageId picks the
                // message resource for it.
                return backFailure(context.getResources().getString(getErrorMessageId(resultCode)));
        }
    }

    /**
     * Several codes can share a message, as 8, 17 and 18 all map to the license error; a code with
     * no case returns -1.
     */
    private static int getErrorMessageId(int code) {
        int message = -1;
        switch (code) {
            case 8:
            case 17:
            case 18:
                message = R.string.txt_error_license;
                break;
            case 4:
                message = R.string.txt_error_license_not_found;
                break;
            case 6:
                message = R.string.txt_error_license_expire;
                break;
            case 7:
                message = R.string.txt_error_license_package_name;
                break;
            case 10:
                message = R.string.txt_error_model;
                break;
            case 11:
                message = R.string.txt_error_model_not_found;
                break;
            case 9:
                message = R.string.txt_error_timeout;
                break;
            case 0:
                message = R.string.txt_error_canceled;
                break;
            case 5:
                message = R.string.txt_error_state;
                break;
            case 16:
                message = R.string.txt_error_action_over;
                break;
            case 2:
                message = R.string.txt_error_permission;
                break;
            case 3:
                message = R.string.txt_error_camera;
                break;
            case 19:
                message = R.string.txt_error_face_cover_detecting;
                break;
            case 20:
                message = R.string.txt_error_server_timeout;
                break;
            case 23:
                message = R.string.txt_error_action_fail;
                break;
            case 12:
                message = R.string.error_api_key_secret;
                break;
            case 14:
                message = R.string.error_server;
                break;
            case 22:
                message = R.string.invalid_arguments;
                break;
        }
        return message;
    }

}
