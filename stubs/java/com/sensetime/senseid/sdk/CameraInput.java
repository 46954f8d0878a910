// Stand-in for SenseTime's camera and recognition SDK (not served); see the class comment.
package com.sensetime.senseid.sdk;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Iterator;

/**
 * Stand-in for the camera and recognition models behind SenseTime's SDK screens (not served; no camera here).
 * The screens that extend it read what the camera would see from the folder {@code <files dir>/sensetime/} that a
 * run fills: a picture, and a small JSON data file of what the models recognise on it. Without them the screen
 * ends as a user backing out would ({@code RESULT_CANCELED}); a {@code resultCode} in the data file plays one of
 * the SDK's error codes.
 */
public abstract class CameraInput extends Activity {

    protected File input(String name) {
        return new File(new File(getFilesDir(), "sensetime"), name);
    }

    protected static byte[] read(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sets as the result what the camera saw: every entry of the data file as a string extra, the picture as the byte[]
     * extra {@code image}; the data file's {@code resultCode} alone when it has one.
     */
    protected void resultOf(String dataFile, String pictureFile, Intent result) {
        byte[] text = read(input(dataFile));
        byte[] picture = read(input(pictureFile));
        try {
            JSONObject data = new JSONObject(new String(text, "UTF-8"));
            if (data.has("resultCode")) {
                setResult(data.getInt("resultCode"));
            } else if (picture != null) {
                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    result.putExtra(key, data.getString(key));
                }
                setResult(RESULT_OK, result.putExtra("image", picture));
            }
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
    }
}
