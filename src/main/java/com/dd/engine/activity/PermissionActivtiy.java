/*
 * Runs Android runtime permission requests and reports each outcome to a PermissionListener kept
 * in a map under its request code. requestPermission stores the listener first, then either
 * answers at once (below API 23, already granted, or for a single permission the user denied
 * before, which shows a settings dialog and reports failure) or asks the system and returns false.
 * The system later calls onRequestPermissionsResult with the same code, which looks up the
 * listener, calls onSucceed or onFailure and removes it. So true means granted now, and false
 * means either denied now or still waiting for the result.
 */
package com.dd.engine.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.dd.engine.data.PermissionCode;
import com.dd.engine.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionActivtiy extends AppCompatActivity {
    /**
     * One listener per request code; a second request with the same code before the first result
     * arrives replaces the earlier listener, so that caller gets no callback.
     */
    private Map<Integer, PermissionListener> permissionListeners = new HashMap<>();

    public void toast(String msg) {
        Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * @param permission
     *
     * @return true, you don't have the permission. false, you have the permission.
     * 判断是否拥有单个权限
     */
    private boolean isDeniedPermission(String permission) {
        if(ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
            return true;
        }

        return false;
    }

    /**
     * Requests permissions at runtime
     * @param permission required
     * @param requestCode required, >=0
     * Because the return of the callback method is asynchronous
     * 运行时请求权限
     */
    private void requestAppPermissions(String permission, int requestCode) {
        // The answer is not returned here but arrives later in onRequestPermissionsResult under
        // the same requestCode.
        ActivityCompat.requestPermissions(PermissionActivtiy.this, new String[]{permission}, requestCode);
    }

    /**
     * Requests permissions at runtime
     * @param permissions required
     * @param requestCode required, >=0
     * Because the return of the callback method is asynchronous
     * 运行时请求权限
     */
    private void requestAppPermissions(@NonNull String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(PermissionActivtiy.this, permissions, requestCode);
    }
    /**
     * Gets whether you should show UI with rationale for requesting a permission.
     * @param permission
     */

    private boolean isShouldShowRequestPermissionRationale(String permission) {
        // Per the support library, true when the user denied this permission earlier without
        // choosing not to be asked again, and false on a first request.
        return ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
    }
    /**
     * @return true, you have the permission after request permission successfully.
     * @param permission you need
     * @param requestCode required, >=0
     * @param listener
     */
    public boolean requestPermission(String permission, int requestCode, PermissionListener listener) {
        // Stored before any branch so the asynchronous path can find the listener when the system
        // result comes back.
        permissionListeners.put(requestCode, listener);
        // Below API 23 permissions are granted at install time, so success is reported straight
        // away.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { //6.0才用动态权限
            listener.onSucceed();
            permissionListeners.remove(requestCode);
            return true;
        }
        //判断权限列表
        if(isDeniedPermission(permission)) { //被拒绝或第一次被拒绝
            //判断是否需要提示弹框
            if(isShouldShowRequestPermissionRationale(permission)) { //被拒绝
                //提示用户开启权限
                showPermissionAlertDialog(PermissionCode.messagesByCode.get(requestCode));
                permissionListeners.get(requestCode).onFailure();
                permissionListeners.remove(requestCode);
                return false;
            }else {
                //第一次申请权限 跳出系统回调 走回调方法
                requestAppPermissions(permission, requestCode);
                return false;
            }
        }else { //已经同意权限
            listener.onSucceed();
            permissionListeners.remove(requestCode);
            return true;
        }
    }


    /**
     * @return true, you have the permission after request permission successfully.
     * @param permissions you need
     * @param requestCode required, >=0
     * @param listener
     */
    public boolean requestPermission(@NonNull String[] permissions, int requestCode, PermissionListener listener) {
        permissionListeners.put(requestCode, listener);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onSucceed();
            permissionListeners.remove(requestCode);
            return true;
        }else {
            // Only permissions not yet granted are asked for; e.g. with camera granted and storage
            // not, the system is asked for storage alone. A null array leaves the list empty,
            // which counts as success.
            List<String> deniedPermissionList = new ArrayList<>();
            if (permissions != null) {
                for (int i = 0; i < permissions.length; i++) {
                    if (ActivityCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissionList.add(permissions[i]);
                    }
                }
            }
            int deniedPermissionNums = deniedPermissionList.size();
            if (deniedPermissionNums == 0) {
                listener.onSucceed();
                permissionListeners.remove(requestCode);
                return true;
            } else {
                // Pending: the listener is answered from onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, deniedPermissionList.toArray(new String[deniedPermissionNums]), requestCode);
                return false;
            }
        }

    }

    /**
     * 请求回调的结果处理
     * @param requestCode required, must equal request permission requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result (the request was interrupted) returns without any callback, leaving the
        // listener in the map.
        if (grantResults.length == 0) {
            return;
        }
        int succeedNum = 0;
        // Single-permission denial shows a toast before reporting failure.
        if(grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) { //权限被禁止
            Toast.makeText(this, "权限被禁止", Toast.LENGTH_SHORT).show();
            permissionListeners.get(requestCode).onFailure();
        }else if(grantResults.length > 1) { //返回多个权限
            int nums = grantResults.length;
            for(int i = 0; i < nums; i++) {
                LogUtil.logError("permissions", "permissions:" + permissions[i]);
                if(grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    succeedNum++;
                }
            }
            LogUtil.logError("succeedNum", "succeedNum:" + succeedNum);
            if(succeedNum == nums) {
                //多个权限均允许
                permissionListeners.get(requestCode).onSucceed();
            }else {//多个权限其中之一被禁止,或者均被禁止
                permissionListeners.get(requestCode).onFailure();
            }
        }else { //允许
            // Reached only for exactly one result that was granted.
            permissionListeners.get(requestCode).onSucceed();
        }
        // Removal after every non-empty result, so each listener fires once per request.
        permissionListeners.remove(requestCode);
    }

    public interface PermissionListener {
        void onSucceed();
        void onFailure();
    }

    /**
     * Cancel only closes the dialog; the settings button opens this app's details page, where the
     * user can grant the permission by hand.
     */
    private void showPermissionAlertDialog(String message) {
        new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage(message)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The "package:" URI tells the details-settings screen which app to
                            // show.
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            // Starts the settings screen in a new task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }catch (Exception e) {
                            // Failure to open settings is reported by toast only; the dialog is
                            // still dismissed.
                            toast("跳转失败");
                        }
                        dialog.dismiss();
                    }
                }).create().show();
    }
}
