/*
 * Exposes native device actions to web pages: opening URLs or other apps, composing SMS and mail,
 * opening the dialer and copying text to the clipboard. Each action builds an Intent from string
 * arguments and starts it from the host activity. openUrl and openApplication go through openApp,
 * which parses intent-scheme URIs and reports failures on the callback that execute saves in a
 * field. execute returns true only for openUrl.
 */
package com.galsanex.sdkservice.plugin;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galsanex.treefinancetools.LogUtil;
import com.galsanex.treefinancetools.StringUtils;
import com.galsanex.treefinancetools.webview.CallbackContext;
import com.galsanex.treefinancetools.webview.PDLPlugin;

import java.net.URISyntaxException;

import org.json.JSONObject;

/**
 * APP的公共插件
 */
public class AppPlugin extends PDLPlugin {

    private final static String PLUGIN_OPEN = "openUrl";
    private final static String PLUGIN_SMS = "sendMsg";
    private final static String PLUGIN_DIATEL = "dialTel";
    private final static String PLUGIN_SENDMAIL = "sendMail";
    private final static String PLUGIN_CLIPBOARD = "clipboard";
    private final static String PLUGIN_OPENAPP = "openApplication";

    /**
     * Holds the callback of the most recent execute call so openApp can report errors; each later
     * call replaces it.
     */
    CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONObject args, CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
        if (PLUGIN_OPEN.equals(action)) {// 打开链接
            openApp(args.optString("url"));
            return true;
        } else if (PLUGIN_SMS.equals(action)) {// 发信息
            // The "msg" argument is used as the whole URI, such as an smsto: URI, and no message
            // body is attached.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(args.optString("msg")));
            pdlInterface.getActivity().startActivity(intent);
        } else if (PLUGIN_DIATEL.equals(action)) {// 拨打电话
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(args.optString("tel")));
            pdlInterface.getActivity().startActivity(intent);
        } else if (PLUGIN_SENDMAIL.equals(action)) {// 发邮件
            Intent data = new Intent(Intent.ACTION_SENDTO);
            data.setData(Uri.parse(args.optString("mail")));
            data.putExtra(Intent.EXTRA_SUBJECT, args.optString("title"));
            data.putExtra(Intent.EXTRA_TEXT, args.optString("content"));
            pdlInterface.getActivity().startActivity(data);
        } else if (PLUGIN_CLIPBOARD.equals(action)) {//复制
            String text = args.optString("text");
            copyToClipboard(text);
        } else if (PLUGIN_OPENAPP.equals(action)) {//打开应用
            String scheme = args.optString("scheme");
            // The scheme must be non-blank and resolvable by an installed activity before openApp
            // is tried; otherwise the page gets an error.
            if (StringUtils.isNotTrimBlank(scheme) && hasAppForScheme(pdlInterface.getActivity(), scheme)) {
                openApp(scheme);
            } else {
                callbackContext.error("无可用的App能打开");
            }
        }
        return false;
    }

    boolean hasAppForScheme(Context context, String scheme) {
        Uri uri = Uri.parse(scheme);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // resolveActivity returns null when no installed activity matches an ACTION_VIEW intent
        // for this URI.
        if (intent.resolveActivity(context.getPackageManager()) == null) {// 找不到能响应此intent的应用
            return false;
        } else {
            return true;
        }
    }

    public void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) pdlInterface.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is only the clip label; the plain text replaces whatever was on the primary clip.
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);
    }

    private void openApp(String url) {
        try {
            // URI_INTENT_SCHEME lets "intent:" URIs carry an action, extras and a target; plain
            // URLs become ACTION_VIEW intents for that data.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector, together with the BROWSABLE category, means
            // only activities that accept browsable links can be launched, whatever target the URI
            // names.
            intent.setComponent(null);
            intent.setSelector(null);
            pdlInterface.getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("Error loading url " + url);
            e.printStackTrace();
            callbackContext.error("无可用的App能打开");
        } catch (URISyntaxException e) {
            LogUtil.e("Error loading url " + url);
            e.printStackTrace();
            callbackContext.error("无可用的App能打开");
        }
    }

}
