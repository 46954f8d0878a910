/*
 * Exercises the native plugins the way the web page's script calls them, through the bridge's
 * exec, and reads each reply from the script the bridge loads into the WebView. Before each test,
 * a fresh stub server is started with a businessLog handler, ServiceConfig is pointed at it,
 * location permission and a last GPS fix are set, and the service is started from a plain caller
 * activity. The host WebPageActivity is then built from the intent the service started, and the
 * bridge is taken from the WebView's JavaScript interfaces. call() strips the onResult wrapper,
 * leaving "ok,data" for the assertions.
 */
package com.galsanex.sdkservice.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galsanex.gfdservice.R;
import com.galsanex.sdkservice.GalsanexService;
import com.galsanex.sdkservice.ServiceConfig;
import com.galsanex.sdkservice.WebPageActivity;
import com.galsanex.treefinancetools.webview.PDLBridge;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** The plugins as the page's script calls them: through the host's bridge, answers read from the WebView. */
@RunWith(RobolectricTestRunner.class)
public class PluginBridgeTest {
    /**
     * Receives each businessLog request body. It is polled with a timeout because the requests
     * arrive on the server's thread.
     */
    private final BlockingQueue<String> logs = new LinkedBlockingQueue<>();
    private StubServer server;
    private Activity caller;
    private WebPageActivity host;
    private WebView webView;
    private PDLBridge bridge;

    @Before
    public void openHost() throws Exception {
        server = StubServer.start(new File("stubs/data"));
        // The handler answers every businessLog request with an empty JSON object.
        server.on("businessLog", (path, body, headers) -> {
            logs.add(new String(body, StandardCharsets.UTF_8));
            return StubServer.Reply.json("{}");
        });
        ServiceConfig.pageUrl = server.url() + "gfd/index.html";
        ServiceConfig.bizGatewayUrl = server.url();
        Application app = RuntimeEnvironment.getApplication();
        // Permission plus a last known GPS fix let the device params report 31.25,121.5 as
        // positionData.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.25);
        location.setLongitude(121.5);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        // key1 and secret1 reappear later as the apiKey, the channelsource and the encryption
        // secret.
        GalsanexService.getInstance().start(caller, "key1", "secret1", "13800000000", "bd09ll", null, null, 1, (code, message, extra, data) -> { });
        // Building the host from the intent the service started gives it the extras that start()
        // put on that intent.
        host = Robolectric.buildActivity(WebPageActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        webView = host.findViewById(R.id.gfd_web_view);
        bridge = (PDLBridge) shadowOf(webView).getJavascriptInterface(PDLBridge.JS_NAME);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The page's call; returns the answer's "ok,data". */
    private String call(String service, String action, String args) {
        // Relies on exec loading its result script before returning, since the last loaded URL is
        // read straight after.
        bridge.exec(service, action, "cb1", args);
        String script = shadowOf(webView).getLastLoadedUrl();
        String head = "javascript:window.PDL.onResult(\"cb1\",";
        assertTrue(script, script.startsWith(head));
        // Drops the head and the closing parenthesis, so
        // javascript:window.PDL.onResult("cb1",true,null) becomes true,null.
        return script.substring(head.length(), script.length() - 1);
    }

    @Test
    public void hostShowsThePageAndNavbarDrivesItsTitleBar() throws Exception {
        // The first load is the page URL with action=1 and a taskid query.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(ServiceConfig.pageUrl + "?action=1&taskid="));
        assertEquals(Color.parseColor("#070A15"), ((ColorDrawable) host.findViewById(R.id.llyt_header).getBackground()).getColor());

        assertEquals("true,null", call("NavbarPlugin", "setTitle", "{\"title\":\"授权\"}"));
        assertEquals("授权", ((TextView) host.findViewById(R.id.tv_title)).getText().toString());

        ImageButton right = host.findViewById(R.id.ibtn_operation);
        // The icon is fetched from the server, so the test polls up to 500 × 20 ms, idling the
        // main looper, until the drawable is set.
        bridge.exec("NavbarPlugin", "setRightItem", "cb2", "{\"url\":\"" + server.url() + "gfd/icon.png\"}");
        for (int i = 0; i < 500 && right.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(right.getDrawable() != null && right.getVisibility() == View.VISIBLE);
        right.performClick();
        // A click on the right button calls the page's onNativeRightButtonClick.
        assertEquals("javascript:window.onNativeRightButtonClick()", shadowOf(webView).getLastLoadedUrl());

        // An empty url hides the back button as INVISIBLE rather than GONE.
        bridge.exec("NavbarPlugin", "setLeftItem", "cb3", "{\"url\":\"\"}");
        assertEquals(View.INVISIBLE, host.findViewById(R.id.ibtn_back).getVisibility());
    }

    @Test
    public void encryptPluginEncryptsUnderTheSecret() throws Exception {
        String answer = call("EncryptPlugin", "encrypt", "{\"params\":{\"amount\":\"100\"}}");
        JSONObject result = new JSONObject(answer.substring("true,".length()));
        assertEquals("key1", result.getString("apiKey"));
        // The key is the first 16 bytes of the SHA-256 digest of the secret, which gives AES-128.
        // The IV and the ciphertext come back Base64-encoded in the answer.
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest("secret1".getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Base64.decode(result.getString("iv"), 0)));
        assertEquals("{\"amount\":\"100\"}", new String(cipher.doFinal(Base64.decode(result.getString("data"), 0)), StandardCharsets.UTF_8));
    }

    @Test
    public void appPluginOpensDialsMailsCopiesAndOpensApps() {
        // Only the started intents and the clipboard are checked here, not the bridge's answers.
        bridge.exec("AppPlugin", "openUrl", "cb", "{\"url\":\"https://example.org/a\"}");
        assertEquals(Uri.parse("https://example.org/a"), shadowOf(host).getNextStartedActivity().getData());
        bridge.exec("AppPlugin", "sendMsg", "cb", "{\"msg\":\"smsto:10086\"}");
        assertEquals(Intent.ACTION_SENDTO, shadowOf(host).getNextStartedActivity().getAction());
        bridge.exec("AppPlugin", "dialTel", "cb", "{\"tel\":\"tel:10086\"}");
        assertEquals(Intent.ACTION_DIAL, shadowOf(host).getNextStartedActivity().getAction());
        bridge.exec("AppPlugin", "sendMail", "cb", "{\"mail\":\"mailto:a@b.c\",\"title\":\"T\",\"content\":\"C\"}");
        assertEquals("T", shadowOf(host).getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT));
        bridge.exec("AppPlugin", "clipboard", "cb", "{\"text\":\"copied\"}");
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.app";
        app.activityInfo.name = "com.example.app.Main";
        // Registers an activity for the scheme so that openApplication can resolve it.
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("exapp://open")), app);
        bridge.exec("AppPlugin", "openApplication", "cb", "{\"scheme\":\"exapp://open\"}");
        assertEquals(Uri.parse("exapp://open"), shadowOf(host).getNextStartedActivity().getData());
    }

    @Test
    public void openApplicationWithNoAppAnswersAnError() {
        // With nothing resolving the scheme, the plugin answers an error and starts no activity.
        assertEquals("false,\"无可用的App能打开\"", call("AppPlugin", "openApplication", "{\"scheme\":\"noapp://open\"}"));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void businessLogSendsEachStepToTheGateway() throws Exception {
        String taskid = GalsanexService.getInstance().getLoginUserInfo().getTaskid();
        // Each pair is a plugin action and the type value the gateway should receive for it.
        String[][] steps = {{"logWithStep", "step"}, {"logAppInfo", "appInfo"}, {"logBlackBox", "blackBox"}};
        for (String[] step : steps) {
            assertEquals("true,null", call("BusinessLog", step[0], "{\"step\":\"s1\"}"));
            // Waits up to 10 seconds for the request that the action sent.
            JSONObject entry = new JSONObject(logs.poll(10, TimeUnit.SECONDS));
            assertEquals(step[1] + ",s1," + taskid, entry.getString("type") + "," + entry.getString("step") + "," + entry.getString("taskid"));
        }
    }

    @Test
    public void deviceRootedPluginReportsRootAndDevice() throws Exception {
        // Under Robolectric, check answers 0.
        assertEquals("true,0", call("DeviceRootedPlugin", "check", "{}"));
        JSONObject params = new JSONObject(call("DeviceRootedPlugin", "params", "{}").substring("true,".length()));
        assertEquals("key1", params.getString("channelsource"));
        assertEquals(GalsanexService.SDK_VERSION, params.getString("appversion"));
        assertEquals(GalsanexService.getInstance().getLoginUserInfo().getTaskid(), params.getString("taskid"));
        assertEquals("31.25,121.5", params.getString("positionData"));
    }

    @Test
    public void appConfigLoadsGetsAndSets() throws Exception {
        JSONObject config = new JSONObject(call("AppConfig", "load", "{}").substring("true,".length()));
        // page_url comes back as the configured page URL with a trailing slash.
        assertEquals(ServiceConfig.pageUrl + "/", config.getString("page_url"));
        assertEquals(server.url(), config.getString("biz_gateway_url"));
        assertEquals("true,null", call("AppConfig", "set", "{\"key\":\"k\",\"value\":\"v\"}"));
        assertEquals("true,\"v\"", call("AppConfig", "get", "{\"key\":\"k\"}"));
    }

    @Test
    public void unknownActionOrPluginAnswersAnError() {
        // An unknown action answers params error, and an unknown plugin answers with its own name.
        assertEquals("false,\"params error\"", call("NavbarPlugin", "fly", "{}"));
        assertEquals("false,\"no plugin: Nowhere\"", call("Nowhere", "fly", "{}"));
    }
}
