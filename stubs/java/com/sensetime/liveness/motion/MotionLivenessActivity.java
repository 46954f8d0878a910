// Stand-in for SenseTime's camera and recognition SDK (not served); see the class comment.
package com.sensetime.liveness.motion;

import android.os.Bundle;

import com.sensetime.senseid.sdk.CameraInput;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Stand-in for SenseTime's motion liveness screen (camera and face models, not served). The face pictures the
 * camera would take are the {@code .jpg} files of {@code <files dir>/sensetime/liveness/} that a run supplies: they
 * are written afresh to {@link #RESULT_PATH} and the screen returns {@code RESULT_OK}. A
 * {@code sensetime/liveness.json} with a {@code resultCode} returns that SDK error code instead; with neither the
 * screen ends as a user backing out would.
 */
public class MotionLivenessActivity extends CameraInput {

    /** The folder, ending with a separator, where the pictures of the last detection are left. */
    public static String RESULT_PATH = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File folder = new File(getFilesDir(), "liveness_result");
        RESULT_PATH = folder.getPath() + File.separator;
        File[] old = folder.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        folder.mkdirs();
        byte[] data = read(input("liveness.json"));
        File[] pictures = input("liveness").listFiles();
        try {
            if (data != null) {
                setResult(new JSONObject(new String(data, "UTF-8")).getInt("resultCode"));
            } else if (pictures != null && pictures.length > 0) {
                for (File picture : pictures) {
                    try (FileOutputStream out = new FileOutputStream(new File(folder, picture.getName()))) {
                        out.write(read(picture));
                    }
                }
                setResult(RESULT_OK);
            }
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
