/*
 * Tests DDPhotoModule's picture flows through the Weex bridge: camera capture, gallery pick with
 * and without the crop step, several pictures, document-provider picks, and a cancel. Each flow
 * calls the module with a callback id and waits for the intent it starts, checking the request
 * code: 12 camera, 13 gallery, 14 crop, 28 several. It then writes a JPEG where the module will
 * read it, returns a result to the page, and waits for the bridge answer. Answers carry the
 * picture in base64 with a signature of 64 hex digits. page() here also opens the page for the
 * other module tests.
 */
package com.dd.engine.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dd.engine.utils.BitmapUtil;
import com.dd.engine.utils.PhotoUtil;
import com.dd.engine.utils.SharedPreUtil;
import com.next.pay.activity.WeexIndexActivity;
import com.next.pay.activity.WeexIndexActivityTest;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;

/** Photos through the page's bridge: the camera, the gallery with the crop, several pictures, and a cancel. */
@RunWith(RobolectricTestRunner.class)
public class DDPhotoModuleTest {
    private WeexIndexActivity page;

    /** A page of the app, its bundle a file. */
    static WeexIndexActivity page() throws Exception {
        // The update alert is turned off before the page opens, so opening is not held up by that
        // prompt.
        SharedPreUtil.putBoolean("is_show_app_update_alert", false);
        // The bundle is a file holding only a comment line, and it is loaded through a "file:"
        // URL.
        return WeexIndexActivityTest.open("file:" + WeexIndexActivityTest.bundle("// page").getPath());
    }

    @Before
    public void setUp() throws Exception {
        // one storage for all tests: the FileProvider keeps the first one it sees
        ShadowEnvironment.setExternalStorageDirectory(new File("target/external").getAbsoluteFile().toPath());
        // The module's cache directory is placed inside the same storage, so the camera and crop
        // files sit beside the test's pictures.
        PhotoUtil.cacheDir = Environment.getExternalStorageDirectory() + "/external_files/";
        page = page();
    }

    /** A 40 x 30 picture, as a camera or the gallery writes it; orientation as EXIF gives it. */
    private static File picture(File file, int orientation) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a 40-wide, 30-high blank bitmap as a quality-90 JPEG.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // The orientation tag is written into the saved file afterwards. With ROTATE_90, a reader
        // that honours it should report 30 x 40.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    private void call(String method, String... args) {
        // Unlike the shared call helper, this one leaves the callback id to the caller, who passes
        // it as the last argument.
        WXBridgeManager.getInstance().callModuleMethod(page.getInstance().getInstanceId(), "DDPhotoModule", method,
                (JSONArray) JSON.toJSON(args));
    }

    private JSONObject answer(String callbackId) {
        JSONObject answer = JSON.parseObject(WXBridgeManager.getInstance().awaitAnswer(page.getInstance().getInstanceId(), callbackId, 5000));
        assertEquals("0000", answer.getString("code"));
        return answer;
    }

    /** The next intent started for a result (waited for: the module starts it on the JS thread). */
    private ShadowActivity.IntentForResult started(int requestCode) throws InterruptedException {
        ShadowActivity.IntentForResult started = null;
        // Polls up to 500 times at 10 ms and sleeps only while nothing has started yet, because
        // the intent is started from another thread.
        for (int i = 0; i < 500 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(page).getNextStartedActivityForResult();
            Thread.sleep(started == null ? 10 : 0);
        }
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    private static void assertPicture(JSONObject data, int width, int height) {
        // The width and height are joined into one string, so a failure shows both, for example
        // "40x30" against "30x40".
        Bitmap picture = BitmapUtil.base64ToBitmap(data.getString("imageBase64"));
        assertEquals(width + "x" + height, picture.getWidth() + "x" + picture.getHeight());
        // The signature must be exactly 64 lowercase hex digits, which is 256 bits.
        assertTrue(data.getString("imageSign").matches("[0-9a-f]{64}"));
    }

    @Test
    public void theCameraPictureIsAnsweredTurnedAndSigned() throws Exception {
        call("capturePhoto", "camera");
        ShadowActivity.IntentForResult camera = started(12);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is given a content URI for its output, not a file URI, so the file is shared
        // through the FileProvider.
        assertEquals("content", ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // The picture is written after the intent starts, as a camera would, at the file the
        // module gave it.
        picture(PhotoUtil.getCameraFile(), ExifInterface.ORIENTATION_ROTATE_90);
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);

        JSONObject data = answer("camera").getJSONObject("data");
        // The rotate-90 tag turns the 40 x 30 source into a 30 x 40 picture in the answer.
        assertPicture(data, 30, 40);
        assertTrue(data.containsKey("urlImage"));
        // Once the picture is answered, the module deletes its camera file.
        assertFalse(PhotoUtil.getCameraFile().exists());
    }

    @Test
    public void galleryPicturesAreCroppedOrTakenSeveral() throws Exception {
        File picked = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg"), ExifInterface.ORIENTATION_NORMAL);
        call("selectPhotoWithParams", "{\"crop\":\"true\"}", "crop");
        // The gallery result hands back the picked file's URI as its data, and the module then
        // starts the crop with code 14.
        shadowOf(page).receiveResult(started(13).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = started(14);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The cropped output is written to the module's crop file before the crop result comes
        // back.
        picture(PhotoUtil.getCropFile(page), ExifInterface.ORIENTATION_NORMAL);
        shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertPicture(answer("crop").getJSONObject("data"), 40, 30);

        // The first argument "2" is passed to the module ahead of the callback id.
        call("getMutiplePhotoWithParams", "2", "several");
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(picked));
        clip.addItem(new ClipData.Item(Uri.fromFile(picture(new File(picked.getParent(), "b.jpg"), ExifInterface.ORIENTATION_NORMAL))));
        // The picker returns three items, the third repeating the first, and the answer must hold
        // two.
        clip.addItem(new ClipData.Item(Uri.fromFile(picked)));
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(page).receiveResult(started(28).intent, Activity.RESULT_OK, result);
        JSONArray several = answer("several").getJSONArray("data");
        assertEquals(2, several.size());
        assertPicture(several.getJSONObject(1), 40, 30);
    }

    /** The picker's answer: a document of that provider, its id as the provider gives it. */
    private Uri document(String authority, String docId) {
        // The provider is registered with the documents-provider intent filter, so the package
        // manager reports this authority as a documents provider.
        ProviderInfo provider = new ProviderInfo();
        provider.authority = authority;
        provider.packageName = authority;
        provider.name = authority + ".Provider";
        ShadowPackageManager packages = shadowOf(page.getPackageManager());
        packages.addOrUpdateProvider(provider);
        packages.addIntentFilterForProvider(new ComponentName(authority, provider.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        return DocumentsContract.buildDocumentUri(authority, docId);
    }

    @Test
    public void picturesPickedThroughStorageOrDownloadsDocumentsAreAnswered() throws Exception {
        File picked = picture(new File(Environment.getExternalStorageDirectory(), "Download/a.jpg"), ExifInterface.ORIENTATION_NORMAL);
        call("selectPhoto", "storage");
        shadowOf(page).receiveResult(started(13).intent, Activity.RESULT_OK,
                new Intent().setData(document("com.android.externalstorage.documents", "primary:Download/a.jpg")));
        assertPicture(answer("storage").getJSONObject("data"), 40, 30);

        call("selectPhoto", "downloads");
        shadowOf(page).receiveResult(started(13).intent, Activity.RESULT_OK,
                new Intent().setData(document("com.android.providers.downloads.documents", "raw:" + picked.getPath())));
        assertPicture(answer("downloads").getJSONObject("data"), 40, 30);
    }

    @Test
    public void aCancelClearsTheTemporaryFilesAndAnswersNothing() throws Exception {
        call("capturePhoto", "camera");
        ShadowActivity.IntentForResult camera = started(12);
        picture(PhotoUtil.getCameraFile(), ExifInterface.ORIENTATION_NORMAL);
        // The camera file exists when the cancel arrives, so the check that follows shows the
        // module removed it.
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertFalse(PhotoUtil.getCameraFile().exists());
        // No answer may arrive under the callback id within 300 ms.
        assertNull(WXBridgeManager.getInstance().awaitAnswer(page.getInstance().getInstanceId(), "camera", 300));
    }
}
