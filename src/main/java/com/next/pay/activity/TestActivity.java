/*
 * Debug screen for choosing and loading a meta URL. Its choices are stored in SharedPreUtil: the
 * URL, old or new meta format, the resource MD5 check, and a run target that is also copied into
 * Constants.target. loadWeb hands the URL to EngineSdk and opens WeexIndexActivity with the URL
 * returned on success. A scanned code either opens its _wx_tpl page directly or fills the URL
 * field.
 */
package com.next.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dd.engine.sdk.EngineSdk;
import com.dd.engine.utils.FilePathUtil;
import com.dd.engine.utils.FileUtil;
import com.dd.engine.utils.LogUtil;
import com.dd.engine.utils.SharedPreUtil;
import com.google.zxing.client.android.CaptureActivity;
import com.next.pay.R;
import com.next.pay.util.Constants;
import com.next.pay.util.DifferenceUtil;
import com.next.pay.widget.MyEditText;
import com.sensetime.utils.OcrUtils;

import java.io.File;

/**
 * 测试界面
 */
public class TestActivity extends Activity {

    private MyEditText urlEditText;
    private RadioButton oldMetaButton;
    private RadioButton newMetaButton;
    private CheckBox md5CheckBox;
    private RadioGroup targetGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        initViews();
        loadSavedUrl();
    }

    private void loadSavedUrl() {
        // Restores the last URL that loadWeb saved; when none is stored, a default built by
        // Constants.url is shown.
        String url = SharedPreUtil.getString("TestMetaUrl");
        if (TextUtils.isEmpty(url)) {
            urlEditText.setText(Constants.url("http://203.0.113.117:12306/tree.json"));
        } else {
            urlEditText.setText(SharedPreUtil.getString("TestMetaUrl"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Public (View) methods such as this one have the signature of layout onClick handlers; this
     * one deletes the whole cache directory.
     */
    public void clearBtn(View view) {
        FileUtil.deleteFile(new File(FilePathUtil.getCachePath()));
    }

    public void scanBtn(View view) {
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("title", "扫描");
        intent.putExtra("cornerColor", "#DC143C");
        intent.putExtra("shape", "Square");
        intent.putExtra("prompt", "放入框内,自动扫描");
        // Request code 17 is the one onActivityResult checks for scan results.
        startActivityForResult(intent, 17);
    }

    public void testBtn(View view) {

    }

    public void loadWeb(View view) {
        // Resets the meta_from_post flag and refreshes the app type before the request; OCR is
        // initialised only when DifferenceUtil reports it enabled.
        SharedPreUtil.putBoolean("meta_from_post", false);
        DifferenceUtil.getInstance().setAppType(DifferenceUtil.getAppType());
        if(DifferenceUtil.getInstance().isOcrEnabled()){
            OcrUtils.init(FilePathUtil.getRootPath()); //图片识别
        }
        String url = urlEditText.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "url is empty", Toast.LENGTH_SHORT).show();
        } else {
            LogUtil.logMessage("loadWeb:" + Constants.target);
            LogUtil.logMessage("loadWeb:" + url);
            // The URL is saved before the request, so it is restored on the next launch even if
            // loading fails.
            SharedPreUtil.putString("TestMetaUrl", url);
            EngineSdk.getInstance().setMetaUrl(url);
            EngineSdk.getInstance().request(new EngineSdk.OnLoadEngineSdkListener() {
                @Override
                public void failure(String msg) {
                    Toast.makeText(TestActivity.this, msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void success(String url) {
                    // The URL passed on is the one EngineSdk returns, which can differ from the
                    // one entered; WeexIndexActivity reads it from the "URL" extra.
                    Intent intent = new Intent(TestActivity.this, WeexIndexActivity.class);
                    intent.putExtra("URL", url);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for the scan request are handled; other codes and cancels are
        // ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 17) {
                Bundle bundle = data.getBundleExtra("barcodeBundle");
                String scanContents = bundle.getString("barcodeContentsText");
                Log.e("requestCode", "scanContents: " + scanContents);
                Uri uri = Uri.parse(scanContents);
                // The scanned text is parsed as a URI. If it has a _wx_tpl query parameter, that
                // value is opened directly; otherwise the whole text goes into the URL field for
                // loadWeb.
                String url = uri.getQueryParameter("_wx_tpl");
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(this, WeexIndexActivity.class);
                    intent.putExtra("URL", url);
                    startActivity(intent);
                }else {
                    urlEditText.setText(uri.toString());
                }
            }
        }
    }

    private void initViews() {

        // url
        this.urlEditText = (MyEditText) findViewById(R.id.metaEditText);

        //1、旧meta  2、新meta
        oldMetaButton = (RadioButton) findViewById(R.id.metaOldBtn);
        newMetaButton = (RadioButton) findViewById(R.id.metaNewBtn);
        md5CheckBox = (CheckBox) findViewById(R.id.metaMd5Btn);
        // The MD5 option stays hidden until the new meta format is chosen.
        md5CheckBox.setVisibility(View.INVISIBLE);

        // Only the new-format button is listened to: when old is checked, the radio group unchecks
        // new and this fires with false, which also turns the MD5 check off and hides it.
        this.newMetaButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreUtil.putBoolean("load_new_meta", true);
                    md5CheckBox.setVisibility(View.VISIBLE);
                } else {
                    SharedPreUtil.putBoolean("load_new_meta", false);
                    SharedPreUtil.putBoolean("check_resource_md5", false);
                    md5CheckBox.setChecked(false);
                    md5CheckBox.setVisibility(View.INVISIBLE);
                }
            }
        });
        this.md5CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreUtil.putBoolean("check_resource_md5", true);
                } else {
                    SharedPreUtil.putBoolean("check_resource_md5", false);
                }
            }
        });
        // Restores the saved choices; calling setChecked here fires the listeners above, which
        // write the same values back.
        boolean newSetting = SharedPreUtil.getBoolean("load_new_meta", false);
        if (!newSetting) {
            this.oldMetaButton.setChecked(true);
        } else {
            this.newMetaButton.setChecked(true);
            md5CheckBox.setVisibility(View.VISIBLE);
            boolean newMD5Setting = SharedPreUtil.getBoolean("check_resource_md5", false);
            if (newMD5Setting) {
                md5CheckBox.setChecked(true);
            }
        }

        targetGroup = (RadioGroup) findViewById(R.id.runTarget);
        targetGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stores the checked radio id and sets Constants.target from it; an id outside the
                // three cases changes nothing.
                int targetId = group.getCheckedRadioButtonId();
                switch (targetId) {
                    case R.id.targetDsmpos:
                        SharedPreUtil.putInt("run_target_flag", R.id.targetDsmpos);
                        Constants.target = "ds_mposTEST";
                        break;
                    case R.id.targetDtb:
                        SharedPreUtil.putInt("run_target_flag", R.id.targetDtb);
                        Constants.target = "dtb_mposTEST";
                        break;
                    case R.id.targetNewjfb:
                        SharedPreUtil.putInt("run_target_flag", R.id.targetNewjfb);
                        Constants.target = "newjfb2TEST";
                        break;
                }
            }
        });
        // A stored id above zero is re-checked, which fires the listener above; the switch repeats
        // that mapping and falls back to the first target for any other id.
        int targetFlag = SharedPreUtil.getInt("run_target_flag");
        if (targetFlag > 0) {
            targetGroup.check(targetFlag);
            switch (targetFlag) {
                case R.id.targetDsmpos:
                    Constants.target = "ds_mposTEST";
                    break;
                case R.id.targetDtb:
                    Constants.target = "dtb_mposTEST";
                    break;
                case R.id.targetNewjfb:
                    Constants.target = "newjfb2TEST";
                    break;
                default:
                    Constants.target = "ds_mposTEST";
                    break;
            }
        } else {
            // With no stored id, the first target is checked and used.
            targetGroup.check(R.id.targetDsmpos);
            Constants.target = "ds_mposTEST";
        }
    }
}
