/*
 * Hosts a Weex page in an activity. loadUri picks how to render a URI by its scheme, keeps it in
 * pendingUri and registers the activity with ActivityManager under that key, and onDestroy removes
 * the entry. onActivityResult sends multi-image picks, camera shots, gallery picks and crops to
 * handlers that compress, rotate, Base64-encode and sign each image, most of it on background
 * tasks, and then answer the Weex callback id held in DDPhotoModule.capturePhotoCallbackId. Other
 * results go to an optional listener and the Weex instance. The activity also blocks screenshots,
 * cancels HTTP calls on pause, hides the keyboard on taps outside a focused EditText and offers a
 * close-confirmation dialog.
 */
package com.next.pay.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dd.engine.activity.BaseWeexActivity;
import com.dd.engine.bean.PhotoBackBean;
import com.dd.engine.manager.ActivityManager;
import com.dd.engine.module.DDPhotoModule;
import com.dd.engine.task.AppAsyncTask;
import com.dd.engine.task.AsyncTaskListener;
import com.dd.engine.utils.BitmapUtil;
import com.dd.engine.utils.CryptoUtils;
import com.dd.engine.utils.FastJsonUtil;
import com.dd.engine.utils.FileUtil;
import com.dd.engine.utils.IntentUtil;
import com.dd.engine.utils.LoadingUtil;
import com.dd.engine.utils.LogUtil;
import com.dd.engine.utils.PhotoUtil;
import com.next.pay.R;
import com.next.pay.http.HttpUtil;
import com.next.pay.util.DifferenceUtil;
import com.scrat.app.selectorlibrary.ImageSelector;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.utils.WXFileUtils;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面管理类
 **/
public class AppWeexActivity extends BaseWeexActivity {

    /**
     * Computed from the runtime class, so a subclass such as WeexIndexActivity logs under its own
     * simple name.
     */
    protected final String logTag = this.getClass().getSimpleName().replace(".class", "");
    /**
     * Holds a single listener; each call to setActivityResultListener replaces the previous one,
     * and null turns notification off.
     */
    private ActivityResultListener activityResultListener;
    private Context context;
    private Activity activity;
    /**
     * The URI last passed to loadUri; it is the key for ActivityManager push and remove, the tag
     * of the photo processing task, and what initWeex reloads.
     */
    private Uri pendingUri;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        context = this;
        activity = this;
        if (getIntent().getData() != null) { // a page pushed through DDNavigatorModule's DDWEEX VIEW intent
            // The window's content root serves as the render container for pages opened by intent
            // data; WeexIndexActivity instead sets its own container after this runs.
            setContainer(findViewById(android.R.id.content));
            loadUri(getIntent().getData());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getInstance() != null) {
            // Pending HttpUtil calls keyed by this Weex instance id are cancelled whenever the
            // page leaves the foreground, not only when it is destroyed.
            HttpUtil.cancelCall(getInstance().getInstanceId());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same pendingUri key that loadUri pushed, and dismisses both kinds of loading
        // dialog so none outlives the activity.
        ActivityManager.remove(pendingUri, this);
        LoadingUtil.dismissLoading();
        LoadingUtil.dismissCancelableLoading();
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        super.onViewCreated(instance, view);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        super.onRefreshSuccess(instance, width, height);
        // Refresh, render success and exception all end the progress that loadUri started with
        // showProgress.
        hideProgress();
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        super.onRenderSuccess(instance, width, height);
        hideProgress();
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        super.onException(instance, errCode, msg);
        hideProgress();
    }

    /**
     * Empty here; subclasses with a progress view, such as WeexIndexActivity, override both hooks.
     */
    public void showProgress() {
    }

    public void hideProgress() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 设置ActivityResultListener
     */
    public void setActivityResultListener(ActivityResultListener listener) {
        this.activityResultListener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtil.logError(logTag, "activity --- onActivityResult requestCode：" + requestCode + " resultCode:" + resultCode + "  getInstance:" + getInstance());
        // Cancelled results stop here except for codes 12, 13, 14 and 24. For example, a cancelled
        // gallery pick (13) still reaches handlePhotoResult so it can delete temporary files,
        // while a cancelled multi-image pick (28) returns here.
        if (resultCode == Activity.RESULT_CANCELED && requestCode != 12 && requestCode != 13 && requestCode != 14 && requestCode != 24) {
            return;
        }

        // The listener sees every result that passed the filter, photo codes included, before the
        // routing below.
        if (activityResultListener != null) {
            activityResultListener.onActivityResultCallBack(requestCode, resultCode, intent);
        }
        // 28: 多图选择, 12: 拍照, 13: 本地选择, 14: 裁剪
        if (requestCode == 28) { //多图选择 回调
            handleImageSelection(intent);
        } else if (requestCode == 12 || requestCode == 13
                || (requestCode == 14 && DDPhotoModule.capturePhotoCallbackId != null)) {
            handlePhotoResult(requestCode, resultCode, intent); //单图选择和 调用系统拍照 回调
        } else {
            // All other request codes are handed to the Weex instance so its modules can handle
            // their own results.
            if (getInstance() != null) {
                getInstance().onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    /**
     * 多图选择ImageSelector 回调
     */
    public void handleImageSelection(Intent data) {
        // Paths of the chosen images, taken from the selector's result intent.
        List<String> paths = ImageSelector.a(data);

        JSONObject body = new JSONObject();
        JSONArray jsons = new JSONArray();
        boolean failed = false;
        // Each image is compressed, rotated by the degree read from its file if non-zero,
        // Base64-encoded and signed, all on the calling thread.
        for (int i = 0; i < paths.size(); i++) {
            int degree = BitmapUtil.readPictureDegree(paths.get(i));
            LogUtil.logError("==", "degree: " + degree);
            Bitmap bitmap = BitmapUtil.compressBitmap(new File(paths.get(i)));
            LogUtil.logError("==", "压缩完毕！！   " + bitmap.getByteCount() / 1024 + "k  = " + (bitmap.getByteCount() / 1024) / 1024 + "M");
            if (degree != 0) {
                bitmap = BitmapUtil.rotateBitmap(bitmap, degree);
                LogUtil.logError("==", "旋转完毕！！   " + bitmap.getByteCount() / 1024 + "k  = " + (bitmap.getByteCount() / 1024) / 1024 + "M");
            }
            LogUtil.logError("==", "保存bitmap 完毕 ！！");
            String scaleBitmapBase64 = BitmapUtil.bitmapToBase64(bitmap);
            LogUtil.logError("==", "转 scaleBitmapBase64  完毕 ！！");
            PhotoBackBean pBean = new PhotoBackBean();
            pBean.setBitmap(bitmap);
            pBean.setScaleBitmapBase64(scaleBitmapBase64);

            JSONObject object = new JSONObject();
            try {
                // The signature and the Base64 text both come from the same compressed and rotated
                // bitmap, not from the original file.
                object.put("imageSign", CryptoUtils.getInstance().sign(CryptoUtils.bitmapToBytes(pBean.getBitmap())));
                object.put("imageBase64", pBean.getScaleBitmapBase64());
                jsons.put(object);
            } catch (Exception e) {
                e.printStackTrace();
                // The loop continues after a failure, so later images are still processed, but the
                // error reply below discards them.
                failed = true;
            }
        }

        try {
            // One image that could not be signed or encoded fails the whole selection.
            body.put("code", failed ? "1111" : "0000");
            // On success data is an array of {imageSign, imageBase64} objects in selection order;
            // on failure it is a message string.
            body.put("data", failed ? "拍照异常" : jsons);
        } catch (JSONException e) {
            // If building the body itself throws, the error code and message are written instead.
            try {
                body.put("code", "1111");
                body.put("data", "拍照异常");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        // Re-parses the org.json text with fastjson to get a plain object the Weex bridge can
        // deliver.
        Object object = FastJsonUtil.parseObject(body.toString(), Object.class);
        // The callback is not kept alive. Clearing the id afterwards marks that no photo request
        // is pending, which also stops code 14 from being routed to handlePhotoResult.
        WXBridgeManager.getInstance().callback(getInstance().getInstanceId(), DDPhotoModule.capturePhotoCallbackId, object, false);
        DDPhotoModule.capturePhotoCallbackId = null;
    }

    /**
     * Load url
     */
    public void loadUri(Uri uri) {
        // Assigned before the null check, so a null argument also clears pendingUri.
        this.pendingUri = uri;
        if (pendingUri == null) {
            toast(getResourcesString(R.string.engine_activity_text_uri_null));
        } else {
            // http and https render from the full URL; file reads the content at the URI's path
            // through WXFileUtils and renders it with the full URI as bundle URL; any other scheme
            // passes only the path to renderPageByURL.
            if (TextUtils.equals("http", pendingUri.getScheme()) || TextUtils.equals("https", pendingUri.getScheme())) {
                renderPageByURL(pendingUri.toString());
            } else if (TextUtils.equals("file", pendingUri.getScheme())) {
                renderPage(WXFileUtils.loadFileOrAsset(pendingUri.getPath(), context), pendingUri.toString());
            } else {
                renderPageByURL(pendingUri.getPath());
            }
            showProgress();
            //缓存Activity
            ActivityManager.push(pendingUri, this);
        }
    }

    /**
     * Creates the weex instance and loads the pending uri
     */
    public void initWeex() {
        // The instance must exist before onActivityCreate and before loadUri renders into it; the
        // page rendered is the pendingUri from an earlier loadUri.
        createWeexInstance();
        getInstance().onActivityCreate();
        loadUri(pendingUri);
    }

    /**
     * 单图选择和 调用系统拍照回调
     */
    public void handlePhotoResult(int type, int resultCode, Intent data) {
        //用户取消选择
        if (resultCode == Activity.RESULT_CANCELED || resultCode == 1) {
            // Result code 1 is handled like a cancel; for the photo codes the temporary files are
            // deleted, and no Weex callback is sent.
            if (type == 12 || type == 13 || type == 14) {
                PhotoUtil.clearTemporaryFiles(this);
            }
            return;
        }

        File srcFile = null;

        //从相机拍摄中选择
        if (type == 12) {
            // With cropping on, the camera file goes to the crop screen under code 14, and its
            // result returns here as type 14; otherwise the file is processed directly.
            if (DDPhotoModule.cropImage) {
                IntentUtil.startCrop(this, PhotoUtil.getCameraFile(), 14);
            } else {
                srcFile = PhotoUtil.getCameraFile();
                handleCapturedFile(srcFile);
            }
        } else if (type == 13) {
            if (DDPhotoModule.cropImage) {
                // Gallery picks follow the same rule, with the file resolved from the result
                // intent.
                IntentUtil.startCrop(this, PhotoUtil.getFileFromIntent(this, data), 14);
            } else {
                srcFile = PhotoUtil.getFileFromIntent(this, data);
                handleCapturedFile(srcFile);
            }
        } else if (type == 14) {
            // The crop output is read from PhotoUtil's crop file, not from the intent.
            File file = PhotoUtil.getCropFile(this);
            handleCapturedFile(file);
        }
    }

    /**
     * single photo capture/select file callback
     */
    private void handleCapturedFile(File srcFile) {
        // A null file only shows a toast; the pending Weex callback gets no reply.
        if (srcFile == null) {
            toast(getResourcesString(R.string.engine_activity_text_file_invalid));
            return;
        }

        // A zero-length file is polled on a background task until it has content; a non-empty one
        // is processed at once.
        if (srcFile.length() == 0) {
            AppAsyncTask<File, File> asyncTask = new AppAsyncTask<File, File>();
            asyncTask.setListener(new AsyncTaskListener<File, File, File>() {
                @Override
                public void start() {
                    LoadingUtil.showCancelableLoading(activity, getResourcesString(R.string.engine_activity_text_wait));
                }

                @Override
                public File doInBackground(File param) {
                    // 等待文件写入完成，最多重试约 50 次
                    File file = param;
                    String absolutePath = file.getAbsolutePath();
                    boolean suc = false;
                    // With count starting at 50 and the loop running while count >= 0, an empty
                    // file is checked up to 51 times, 200 ms apart, about 10.2 seconds in total.
                    int count = 50;
                    while (count >= 0 && !suc) {
                        file = new File(absolutePath);
                        if (file.length() == 0) {
                            try {
                                Thread.sleep(200);
                                count--;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            suc = true;
                        }
                    }
                    return file;
                }

                @Override
                public void update(int progress) {

                }

                @Override
                public void result(File result) {
                    LoadingUtil.dismissCancelableLoading();
                    // A file that is still empty after polling only shows an error toast; there is
                    // no upload and no Weex callback.
                    if (result.length() == 0) {
                        toast(getResourcesString(R.string.engine_activity_text_file_error));
                        return;
                    }
                    uploadPhotoFile(result);
                }
            });
            asyncTask.executeTask(srcFile);
        } else {
            uploadPhotoFile(srcFile);
        }
    }

    /**
     * 处理图片并回调
     */
    private void uploadPhotoFile(File file) {
        AppAsyncTask<File, PhotoBackBean> asyncTask = new AppAsyncTask<File, PhotoBackBean>();
        asyncTask.setTag(pendingUri.toString());
        asyncTask.setListener(new AsyncTaskListener<File, File, PhotoBackBean>() {
            @Override
            public void start() {
                LoadingUtil.showCancelableLoading(activity, getResourcesString(R.string.engine_activity_text_wait));
            }

            @Override
            public PhotoBackBean doInBackground(File param) {
                // Same image steps as the multi-image path, plus saving the bitmap through
                // DifferenceUtil, whose returned path becomes the urlImage field.
                int degree = BitmapUtil.readPictureDegree(param.getPath());
                Bitmap bitmap = BitmapUtil.compressBitmap(param);
                if (degree != 0) {
                    bitmap = BitmapUtil.rotateBitmap(bitmap, degree);
                }
                String scaleBitmapBase64 = BitmapUtil.bitmapToBase64(bitmap);
                PhotoBackBean pBean = new PhotoBackBean();
                pBean.setBitmap(bitmap);
                pBean.setScaleBitmapBase64(scaleBitmapBase64);
                pBean.setUrlImagePath(DifferenceUtil.getInstance().saveBitmap(bitmap));
                return pBean;
            }

            @Override
            public void update(int progress) {

            }

            @Override
            public void result(PhotoBackBean result) {
                LoadingUtil.dismissCancelableLoading();
                // Temporary files are removed only after the Weex callback has been sent.
                callbackPhoto(result.getBitmap(), result.getScaleBitmapBase64(), result.getUrlImagePath());
                PhotoUtil.clearTemporaryFiles(context);
            }
        });
        asyncTask.execute(file);
    }

    /**
     * Replies {code "0000", data {imageBase64, urlImage, imageSign}}, or code "1111" with an error
     * string if signing throws. It then resets both DDPhotoModule statics, so the next request
     * starts with no callback and cropping off.
     */
    private void callbackPhoto(Bitmap bitmap, String base64, String url) {
        com.alibaba.fastjson.JSONObject body = new com.alibaba.fastjson.JSONObject();
        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
        try {
            object.put("imageBase64", base64);
            object.put("urlImage", url);
            object.put("imageSign", CryptoUtils.getInstance().sign(CryptoUtils.bitmapToBytes(bitmap)));
            body.put("code", "0000");
            body.put("data", object);
        } catch (Exception e) {
            try {
                body.put("code", "1111");
                body.put("data", getResourcesString(R.string.engine_activity_text_file_error));
            } catch (com.alibaba.fastjson.JSONException e1) {
                e1.printStackTrace();
            }
        }
        // Same fastjson round-trip as the multi-image reply, producing a plain object for the
        // bridge.
        Object answer = FastJsonUtil.parseObject(body.toString(), Object.class);
        WXBridgeManager.getInstance().callback(getInstance().getInstanceId(), DDPhotoModule.capturePhotoCallbackId, answer, false);
        DDPhotoModule.capturePhotoCallbackId = null;
        DDPhotoModule.cropImage = false;
    }

    /**
     * Activity Result Listener
     */
    public interface ActivityResultListener {
        /**
         * Receives every result that passes the cancel filter in onActivityResult, before it is
         * routed.
         */
        void onActivityResultCallBack(int requestCode, int resultCode, Intent data);
    }

    /** -------------------------- 关闭手机输入软键盘 --------------------------- **/

    /**
     * 让非输入框区域EditText失去焦点，收回键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, and the event is always passed to super so the tap still
        // reaches its target view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, event)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * bounds. For a 300x80 field at (100, 200), a touch at (150, 250) returns false and one at
     * (150, 300) returns true; because the comparisons are strict, touches on the border count as
     * outside.
     */
    private boolean isOutsideEditText(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1],
                    bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域
                return false;
            }
            return true;
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A null token, such as from a detached view, skips the hide.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /** -------------------------- 关闭手机输入软键盘 --------------------------- **/

    public void confirmClose(String url) {
        final Uri uri = Uri.parse(url);
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(getResourcesString(R.string.engine_activity_text_hint))
                .setMessage(getResourcesString(R.string.engine_activity_text_close_page) + "\n")
                .setNegativeButton(getResourcesString(R.string.engine_activity_text_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getResourcesString(R.string.engine_activity_text_sure), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // With an empty path the positive button finishes every tracked activity
                        // and ends the process; otherwise it deletes the file at the path, with
                        // any "file:" text removed, and closes only this page.
                        if (uri == null || TextUtils.isEmpty(uri.getPath())) {
                            ActivityManager.finishAll();
                            finish();
                            System.exit(0);
                        } else {
                            File file = new File(uri.getPath().replace("file:", ""));
                            FileUtil.deleteFile(file);
                            finish();
                        }
                    }
                })
                .show();
    }
}
