/*
 * Checks PermissionActivtiy's request flow under Robolectric. Permissions already granted answer
 * the listener at once. Only the ungranted ones are asked of the system, and the system's answer
 * reaches the listener registered under the same request code. A refusal that the system would
 * explain brings up a dialog whose positive button opens this app's settings screen. Each listener
 * records what it heard as text, so a single assertion covers several requests.
 */
package com.dd.engine.activity;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.CAMERA;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivtiyTest {

    /** What a screen's listener heard. */
    static class Heard implements PermissionActivtiy.PermissionListener {
        /**
         * Each callback appends a word with no separator, so a listener called twice would read
         * "succeedsucceed" and fail the final comparison.
         */
        String result = "";

        public void onSucceed() { result += "succeed"; }
        public void onFailure() { result += "failure"; }
    }

    @Test
    public void asksForWhatIsMissingAndAnswers() {
        PermissionActivtiy activity = Robolectric.buildActivity(PermissionActivtiy.class).setup().get();
        // Only the camera is granted here, so the location and phone permissions are left to go
        // through a system request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);

        Heard granted = new Heard();
        activity.requestPermission(CAMERA, 101, granted);
        Heard all = new Heard();
        activity.requestPermission(new String[]{CAMERA}, 101, all);
        Heard asked = new Heard();
        // Camera is already granted, so the recorded system request must hold only the location
        // permission, as the next assertion checks.
        activity.requestPermission(new String[]{CAMERA, ACCESS_FINE_LOCATION}, 100, asked);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION}, request.requestedPermissions);
        // The grant is delivered under code 100, so it must reach the listener registered with
        // 100, not the ones under 101.
        activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{PERMISSION_GRANTED});
        Heard denied = new Heard();
        activity.requestPermission(CALL_PHONE, 103, denied);
        // No rationale flag is set here, so a plain denial should only report failure to the
        // listener.
        activity.onRequestPermissionsResult(103, new String[]{CALL_PHONE}, new int[]{PERMISSION_DENIED});

        // The listeners are checked in registration order: the three camera or location requests
        // succeed and the phone request fails.
        assertEquals("succeed succeed succeed failure",
                granted.result + " " + all.result + " " + asked.result + " " + denied.result);
    }

    @Test
    public void afterARefusalTheDialogOffersTheAppsSettings() {
        PermissionActivtiy activity = Robolectric.buildActivity(PermissionActivtiy.class).setup().get();
        // With the rationale flag on, the activity treats the camera as refused before: the
        // listener hears failure at once and a dialog is shown.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        Heard heard = new Heard();
        activity.requestPermission(CAMERA, 101, heard);
        assertEquals("failure", heard.result);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("摄像头权限被禁止,是否开启该权限？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's work is posted to the main looper, so it must be drained before the started
        // activity can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is aimed at this app through a "package:" URI built from its own
        // package name.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }
}
