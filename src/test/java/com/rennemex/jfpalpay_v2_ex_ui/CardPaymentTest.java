/*
 * Runs whole payments started from the index page through JfOpenPayModule. The page's pay call
 * opens DetailsActivity, a pay-type button opens the card-reader or NFC screen, and the PIN,
 * hand-sign and slip screens follow until the result travels back to the page's callback. setUp
 * points the module at StubServer and waits until the reader jar exists and the NFC object is
 * cached. Started activities are not launched on their own here, so the helpers pick up each
 * started Intent, build the screen from it, and pass results back up by hand. await drives the
 * main looper while background threads work. Other tests cover the Bluetooth scan controller,
 * connect errors, keypad image parsing, and screens opened without an order.
 */
package com.rennemex.jfpalpay_v2_ex_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.gesture.GestureOverlayView;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dianshua.paysdk.jni.DSSDKNativeSupport;
import com.dd.engine.utils.SharedPreUtil;
import com.next.pay.activity.WeexIndexActivity;
import com.next.pay.activity.WeexIndexActivityTest;
import com.rennemex.jfpalpay_v2_dl.bean.DLBean;
import com.rennemex.jfpalpay_v2_dl.bltask.BluetoothScanController;
import com.rennemex.jfpalpay_v2_dl.loadrestask.ResourceLoader;
import com.rennemex.jfpalpay_v2_dl.swipertask.CSwiperListener;
import com.rennemex.jfpalpay_v2_dl.swipertask.SwiperResultCodes;
import com.rennemex.jfpalpay_v2_dl.swipertask.SwiperSDKTask;
import com.rennemex.jfpalpay_v2_dl.util.ConfigCache;
import com.rennemex.jfpalpay_v2_ex_ui.details.DetailsActivity;
import com.rennemex.jfpalpay_v2_ex_ui.swipe.SwipeCardActivity;
import com.rennemex.jfpalpay_v2_ui.PayInfo;
import com.rennemex.jfpalpay_v2_ui.R;
import com.rennemex.jfpalpay_v2_ui.RenneMexPay;
import com.rennemex.jfpalpay_v2_ui.act.HandSignActivity;
import com.rennemex.jfpalpay_v2_ui.act.PasswordActivity;
import com.rennemex.jfpalpay_v2_ui.act.SuccessActivity;
import com.rennemex.jfpalpay_v2_ui.bean.SDKPayInfo2;
import com.rennemex.jfpalpay_v2_ui.request.builder.ResponseBuilder;
import com.rennemex.jfpalpay_v2_ui.request.parse.ResponseParser;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.DeflaterOutputStream;

import server.PayServer;
import server.StubServer;

/** Card reader and NFC payments from the page, with the reader plugin stand-in and the stand-in payment server. */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {
    /**
     * The order the page pays: amount 1234 shows on the slip as ￥ 12.34, merchantMessage is a JSON
     * string nested in the order that supplies the merchant name Tea House, and payType 1,2 gives
     * buttons with ids 1 and 2.
     */
    private static final String ORDER = "{\"merchantOrderId\":\"A200\",\"goodsDesc\":\"Tea\",\"amount\":\"1234\","
            + "\"merchantMessage\":\"{\\\"amount\\\":\\\"1234\\\",\\\"merchantName\\\":\\\"Tea House\\\"}\","
            + "\"merchantCode\":\"M1\",\"mobileNo\":\"13800000000\",\"orgCode\":\"ORG1\",\"payType\":\"1,2\"}";
    private StubServer server;
    private Application app;
    private WeexIndexActivity page;
    private String payCallback;
    /**
     * Both starts are kept by pay so that pageAnswer can hand results back: the details screen's
     * start from the page, and the payment screen's start from the details.
     */
    private ShadowActivity.IntentForResult detailsStart;
    private ShadowActivity.IntentForResult screenStart;
    private DetailsActivity details;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(new File("stubs/data"));
        app = RuntimeEnvironment.getApplication();
        SharedPreUtil.putBoolean("is_show_app_update_alert", false);
        // Every media source reports a 200 ms duration with no preparation delay, so sounds the
        // screens play can complete under the shadow media player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // Bluetooth on, and NFC present, declared and enabled, so both the card-reader path and
        // the NFC path can run.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        page = WeexIndexActivityTest.open("file:" + WeexIndexActivityTest.bundle("// page").getPath());
        // Points the module at the server for both of its URLs, and waits for that answer before
        // going on.
        answer(send("setOpenPayUrl", server.url(), server.url()));
        // Payments need the reader jar in the opp dir and FLAG:nfcObject in ConfigCache, so setUp
        // waits for both before any test runs.
        File jar = new File(app.getDir("opp", 0), "standin.jar");
        await(() -> jar.exists() && ConfigCache.getInstance().get("FLAG:nfcObject") != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Appends a callback id, made unique with System.nanoTime, as the last argument and returns it
     * so the caller can wait on it with answer.
     */
    private String send(String method, Object... args) {
        String callback = method + System.nanoTime();
        JSONArray array = new JSONArray();
        for (Object arg : args) {
            array.add(arg);
        }
        array.add(callback);
        WXBridgeManager.getInstance().callModuleMethod(page.getInstance().getInstanceId(), "JfOpenPayModule", method, array);
        return callback;
    }

    /**
     * Blocks for up to 10 s for the module's reply to that callback id.
     */
    private String answer(String callback) {
        return WXBridgeManager.getInstance().awaitAnswer(page.getInstance().getInstanceId(), callback, 10000);
    }

    /** The adapter's LE scan callbacks, copied again if the scan thread was adding one meanwhile. */
    private static List<BluetoothAdapter.LeScanCallback> scanCallbacks(BluetoothAdapter bluetooth) {
        // Has no retry limit, so it keeps yielding until the scan thread lets one copy finish.
        while (true) {
            try {
                return new ArrayList<>(shadowOf(bluetooth).getLeScanCallbacks());
            } catch (RuntimeException e) {
                Thread.yield();
            }
        }
    }

    /** Runs the step until it gives a value (not false), running the main looper between tries. */
    private static <T> T await(Callable<T> step) throws Exception {
        // Runs up to 1500 rounds of idling plus a 10 ms sleep (about 15 s). null and Boolean.FALSE
        // both count as not ready, so a step can answer either a Boolean or the object it waited
        // for.
        for (int i = 0; i < 1500; i++) {
            T value = step.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** The next started screen of that class, or null. */
    private Intent started(Class<?> screen) {
        // Drains started intents until one matches, so any non-matching starts before it are gone
        // for later calls.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private <T extends Activity> T open(Class<T> screen) throws Exception {
        // Waits for the screen's start, then builds and sets up the activity from that very
        // intent, since it is not launched here on its own.
        return Robolectric.buildActivity(screen, await(() -> started(screen))).setup().get();
    }

    /** The page's payment with the button of that pay type: the screen the details open. */
    private Intent pay(int payType) throws Exception {
        // The pay call's callback id is kept for pageAnswer, which reads the final result only
        // after the results have been passed back.
        payCallback = send("pay", ORDER);
        detailsStart = await(() -> shadowOf(page).getNextStartedActivityForResult());
        details = Robolectric.buildActivity(DetailsActivity.class, detailsStart.intent).setup().get();
        // The pay type doubles as the button's view id in DetailsActivity; the started intent then
        // builds SwipeCardActivity for 1 and NfcActivity for 2.
        details.findViewById(payType).performClick();
        screenStart = shadowOf(details).getNextStartedActivityForResult();
        // 99 is the request code the details screen uses to start the payment screen.
        assertEquals(99, screenStart.requestCode);
        return screenStart.intent;
    }

    /** The screen's result handed back through the details to the page: the page's data. */
    private JSONObject pageAnswer(Activity screen) throws Exception {
        // The payment screen must finish first. Its result goes to the details, then the details'
        // result goes to the page, in that order, before the page's callback holds an answer.
        await(screen::isFinishing);
        shadowOf(details).receiveResult(screenStart.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(page).receiveResult(detailsStart.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        JSONObject answer = JSON.parseObject(answer(payCallback));
        assertEquals("0000", answer.getString("code"));
        return answer.getJSONObject("data");
    }

    private void insertCard() throws Exception {
        // The card presented has a track2 that begins 622202 and ends 0123 before the =, which the
        // slip masks as 622202******0123.
        File card = new File(app.getFilesDir(), "reader/card.json");
        card.getParentFile().mkdirs();
        Files.write(card.toPath(), "{\"track2\":\"6222021234567890123=25121010000\",\"icData\":\"9F2608A1B2C3D4E5F607\"}"
                .getBytes(StandardCharsets.UTF_8));
    }

    /** Finds the reader over Bluetooth and picks it: the swipe screen, connecting. */
    private SwipeCardActivity connectReader() throws Exception {
        // pay(1) supplies the intent for the card-reader screen.
        SwipeCardActivity swipe = Robolectric.buildActivity(SwipeCardActivity.class, pay(1)).setup().get();
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // The MF prefix of the name matches the MF device type listed in the reader package.
        BluetoothDevice reader = bluetooth.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(reader).setName("MF60-0042");
        ListView list = swipe.findViewById(R.id.pay_sdk_swipe_listView);
        // Each round feeds the device to every registered LE scan callback until the list shows an
        // entry, because the scan may register its callback only after the first try.
        await(() -> {
            for (BluetoothAdapter.LeScanCallback scan : scanCallbacks(bluetooth)) {
                scan.onLeScan(reader, -50, new byte[0]);
            }
            return list.getAdapter().getCount() > 0;
        });
        // The second child of the row view holds the device name.
        assertEquals("MF60-0042", ((TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1)).getText());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Advances the main looper 1.1 s so that the delayed steps after picking the device run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return swipe;
    }

    /** Types six digits on the server's keypad, signs and confirms: the slip screen. */
    private SuccessActivity pinAndSign(Intent pinScreen) throws Exception {
        PasswordActivity pin = Robolectric.buildActivity(PasswordActivity.class, pinScreen).setup().get();
        // The keypad grid is the first child of the keyboard layout; clicking positions 0 to 5
        // enters six keys, whatever digits the server's key images put there.
        GridView keys = (GridView) ((ViewGroup) pin.findViewById(R.id.pay_sdk_keyboard_keyboard_layout)).getChildAt(0);
        for (int i = 0; i < 6; i++) {
            keys.getAdapter().getView(i, null, keys).performClick();
        }
        // The hand-sign screen starts once six keys have been entered.
        HandSignActivity sign = open(HandSignActivity.class);
        GestureOverlayView pad = sign.findViewById(R.id.sdk_ui_hand_sign_gesture);
        // Draws a zigzag stroke from (10,10) to (300,10): y jumps to 60 at every x divisible by
        // 20, so the gesture has both width and height.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int x = 20; x <= 300; x += 10) {
            pad.dispatchTouchEvent(MotionEvent.obtain(0, x, MotionEvent.ACTION_MOVE, x, x % 20 == 0 ? 60 : 10, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 310, MotionEvent.ACTION_UP, 300, 10, 0));
        // Confirming the signature starts the slip screen.
        sign.findViewById(R.id.sdk_ui_hand_sign_sure).performClick();
        return open(SuccessActivity.class);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void readerPackageIsUnpackedAndListed() {
        File opp = app.getDir("opp", 0);
        // Unpacking leaves the .bin file in the opp dir, and ResourceLoader lists an MF reader
        // with its jar and class name, plus a separate NFC device class.
        assertTrue(new File(opp, "standin.bin").exists());
        DLBean reader = new ResourceLoader().getDevices().get(0);
        assertEquals("MF", reader.getDeviceTypeName());
        assertEquals("standin.jar", reader.getFileName());
        assertEquals("reader.StandInReader", reader.getClassName());
        assertEquals("reader.StandInNfc", new ResourceLoader().getNfcDevice().getClassName());
        // openNfc answers 0 both times, and the second call must take under 200 ms, so an NFC
        // reader that is already loaded is used without loading it again.
        assertEquals(0, RenneMexPay.getInstance().openNfc(page));
        long start = System.nanoTime();
        assertEquals(0, RenneMexPay.getInstance().openNfc(page));
        assertTrue("a loaded NFC reader answers at once", System.nanoTime() - start < 200_000_000L);
    }

    @Test
    public void newScanOutlivesTheStoppedScansTimeout() throws Exception {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice reader = bluetooth.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(reader).setName("MF60-0042");
        List<String> found = new ArrayList<>();
        // found receives each device as name&address&type, e.g. MF60-0042&00:11:22:33:44:55&MF;
        // remove both checks the entry and consumes it, so the next wait needs a fresh report.
        BluetoothScanController scan = new BluetoothScanController(page, new String[]{"MF"}, (info, stopped) -> found.add(info));
        Callable<Boolean> seen = () -> {
            for (BluetoothAdapter.LeScanCallback callback : scanCallbacks(bluetooth)) {
                callback.onLeScan(reader, -50, new byte[0]);
            }
            return found.remove("MF60-0042&00:11:22:33:44:55&MF");
        };
        scan.startScanDevice();
        await(seen);
        scan.stopScanDevice();
        // Idling 20 s lets any timer left from the stopped scan fire; the restarted scan must then
        // keep its callback registered through another 15 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        scan.startScanDevice();
        await(seen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertFalse(shadowOf(bluetooth).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void connectWithUnknownOrBareReaderReportsError() throws Exception {
        // One description has an unknown type prefix plus an address, the other is a bare name
        // with no & part; both must report onError with SDK11 as the first update.
        for (String description : new String[]{"ZZ99-0042&00:11:22:33:44:55", "MF60-0042"}) {
            List<String> updates = new ArrayList<>();
            new SwiperSDKTask(app, new ResourceLoader().getDevices()).connect(app, description, new CSwiperListener() {
                public void onSwipCardSuccess(String swiperResult, String encTrk2, String maskedPan) {
                }

                public void onUpdate(String resultCode, String message, SwiperResultCodes sdkResultCode) {
                    updates.add(resultCode + " " + sdkResultCode);
                }
            });
            assertEquals("onError SDK11", await(() -> updates.isEmpty() ? null : updates.get(0)));
        }
    }

    @Test
    public void cardReaderPaymentShowsSlipAndCompletes() throws Exception {
        insertCard();
        SwipeCardActivity swipe = connectReader();
        // The reader starts the PIN screen once the card is read; the slip that follows shows the
        // masked card number, the amount and the merchant name from ORDER.
        SuccessActivity slip = pinAndSign(await(() -> started(PasswordActivity.class)));
        assertEquals("622202******0123", text(slip, R.id.sdk_ui_success_tv_card_no));
        assertEquals("￥ 12.34", text(slip, R.id.sdk_ui_success_tv_amount));
        assertEquals("Tea House", text(slip, R.id.sdk_ui_success_tv_merchant_name));
        // Leaving the slip by its left title button lets the result climb back to the page with
        // the success text and type 1.
        slip.findViewById(R.id.sdk_ui_title_left_tv).performClick();
        JSONObject result = pageAnswer(swipe);
        assertEquals("0000", result.getString("code"));
        assertEquals("交易成功", result.getString("result"));
        assertEquals("1", result.getString("type"));
    }

    @Test
    public void nfcPaymentSavesSlip() throws Exception {
        insertCard();
        // External storage is mounted and writable, so the slip can be saved under SalesSlip.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(app);
        ActivityController<NfcActivity> nfc = Robolectric.buildActivity(NfcActivity.class, pay(2)).setup();
        Tag tag = Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[]{TagTechnology.ISO_DEP}, new Bundle[]{new Bundle()}, 0);
        // The tap copies the intent the NFC adapter saved, adding ACTION_TECH_DISCOVERED and an
        // ISO-DEP tag with a four-byte id.
        Intent tap = new Intent(shadowOf(shadowOf(adapter).getIntent()).getSavedIntent())
                .setAction(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
        // Keeps delivering the tap on each round until the PIN screen starts, since the NFC screen
        // may not be listening yet.
        SuccessActivity slip = pinAndSign(await(() -> {
            nfc.newIntent(tap);
            return started(PasswordActivity.class);
        }));
        assertEquals("622202******0123", text(slip, R.id.sdk_ui_success_tv_card_no));
        // Leaving by the right title button; afterwards SalesSlip must hold exactly one file, and
        // the result carries type 2.
        slip.findViewById(R.id.sdk_ui_title_right_tv).performClick();
        JSONObject result = pageAnswer(nfc.get());
        assertEquals("0000", result.getString("code"));
        assertEquals("2", result.getString("type"));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "SalesSlip").listFiles();
        assertEquals(1, saved.length);
    }

    @Test
    public void cancelledPinEndsWithCancelCode() throws Exception {
        insertCard();
        SwipeCardActivity swipe = connectReader();
        // Leaving the PIN screen by its left title button ends the payment with code 0002 and the
        // cancel text.
        open(PasswordActivity.class).findViewById(R.id.sdk_ui_title_left_tv).performClick();
        JSONObject result = pageAnswer(swipe);
        assertEquals("0002", result.getString("code"));
        assertEquals("支付取消", result.getString("result"));
    }

    @Test
    public void readerTimeoutEndsWithItsCode() throws Exception {
        SwipeCardActivity swipe = connectReader();
        // No card file is written here, so after the connected prompt, 30 s of idling lets the
        // reader time out and the payment ends with 0002 and the timeout text.
        await(() -> text(swipe, R.id.pay_sdk_swipe_tv_des).equals("连接成功，请插卡或云闪付"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        JSONObject result = pageAnswer(swipe);
        assertEquals("0002", result.getString("code"));
        assertEquals("刷卡超时", result.getString("result"));
    }

    @Test
    public void cancelBeforeTheOrderIsAuthorisedStaysCancelled() throws Exception {
        // held keeps the server's trans handler waiting until the screen has been cancelled and
        // destroyed; answered marks when the delayed reply has gone out.
        CountDownLatch held = new CountDownLatch(1);
        AtomicBoolean answered = new AtomicBoolean();
        PayServer pay = new PayServer();
        server.on("rc-server/openpay/trans", (path, body, headers) -> {
            held.await();
            try {
                return pay.handle(path, body, headers);
            } finally {
                answered.set(true);
            }
        });
        ActivityController<SwipeCardActivity> swipe = Robolectric.buildActivity(SwipeCardActivity.class, pay(1)).setup();
        swipe.get().findViewById(R.id.sdk_ui_title_left_tv).performClick();
        // The screen is cancelled and destroyed before the server is released, so the
        // authorisation reply arrives with no live screen.
        swipe.pause().stop().destroy();
        held.countDown();
        await(answered::get);
        // Gives late handling of that reply 500 ms to run; the page must still see the cancel
        // text.
        Thread.sleep(500);
        JSONObject result = pageAnswer(swipe.get());
        assertEquals("支付取消", result.getString("result"));
    }

    @Test
    public void keyPictureLongerThanOneBufferIsKeptWhole() throws Exception {
        // 10000 ASCII A characters deflate into a short stream, and the parser must inflate all
        // 10000 of them back, more than one buffer's worth.
        char[] picture = new char[10000];
        Arrays.fill(picture, 'A');
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(zipped)) {
            out.write(new String(picture).getBytes(StandardCharsets.US_ASCII));
        }
        JSONObject key = new JSONObject().fluentPut("imgBase64", Base64.getEncoder().encodeToString(zipped.toByteArray()))
                .fluentPut("indexValue", "1").fluentPut("order", "0");
        String body = new JSONObject().fluentPut("keyboards", new JSONArray().fluentAdd(key)).toJSONString();
        DSSDKNativeSupport crypto = DSSDKNativeSupport.getInstance();
        // The reply is built as the server sends it: code 0000, the key from DSSDKNativeSupport,
        // and the body passed through getEncryptContent.
        ResponseBuilder reply = new ResponseBuilder(new JSONObject().fluentPut("code", "0000")
                .fluentPut("key", crypto.getKey()).fluentPut("body", crypto.getEncryptContent(body)).toJSONString());
        SDKPayInfo2 order = new ResponseParser().parseKeyboards(reply, new SDKPayInfo2());
        assertEquals(picture.length, order.getKeyboardData().get(0).getImageData().length());
    }

    @Test
    public void screensWithoutOrderOrWithLoosePayTypesDoNotCrash() {
        // With no order extra at all, the PIN screen finishes at once and its result message
        // contains 检卡失败.
        PasswordActivity pin = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        assertTrue(pin.isFinishing());
        assertTrue(shadowOf(pin).getResultIntent().getStringExtra("com.rennemex.jfpalpay.msg").contains("检卡失败"));
        // With no order, DetailsActivity adds no pay buttons to its container.
        DetailsActivity empty = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) empty.findViewById(R.id.pay_sdk_details_container)).getChildCount());
        PayInfo order = new PayInfo();
        // A space after the comma still yields the NFC button with id 2, and an empty payType
        // still shows the card button with id 1.
        order.setPayType("1, 2");
        DetailsActivity spaced = Robolectric.buildActivity(DetailsActivity.class,
                new Intent().putExtra("com.rennemex.jfpalpay.payInfo", order)).setup().get();
        assertEquals("NFC 支付", text(spaced, 2));
        order.setPayType("");
        DetailsActivity none = Robolectric.buildActivity(DetailsActivity.class,
                new Intent().putExtra("com.rennemex.jfpalpay.payInfo", order)).setup().get();
        assertEquals("刷卡支付", text(none, 1));
    }
}
