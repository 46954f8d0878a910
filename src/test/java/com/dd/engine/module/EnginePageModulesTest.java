/*
 * Runs each engine page module the way a page's script would call it. page() writes a bundle file
 * to the cache directory and opens a real page activity on it. send() queues a module call through
 * the Weex bridge, passing a fresh callback id as the last argument, and answer() blocks until the
 * bridge reports the reply for that id. Modules that show UI or start activities are driven by
 * idling the main looper and then clicking the shown dialog or reading the started intent before
 * the answer is read. Robolectric shadows and a fake contacts provider supply the system state
 * each module reads.
 */
package com.dd.engine.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dd.engine.R;
import com.dd.engine.manager.ActivityManager;
import com.dd.engine.widget.LoadingDialog;
import com.next.pay.activity.AppWeexActivity;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** The engine's page modules, each called by a page's JavaScript through the Weex bridge on a real page activity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EnginePageModulesTest.ActiveInputMethodManager.class)
public class EnginePageModulesTest {
    /**
     * Incremented before each send(), so successive calls get distinct callback ids: cb1, cb2, and
     * so on.
     */
    private static int calls;

    /** A bundle file of that name, as a file: URL. */
    public static String bundle(String name) throws Exception {
        // Writing a small body ensures the file exists. Calling this again with the same name
        // truncates and rewrites the file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".js");
        Files.write(file.toPath(), "// page".getBytes());
        return Uri.fromFile(file).toString();
    }

    /** A page activity opened as DDNavigatorModule opens one: the DDWEEX VIEW intent of a bundle. */
    public static ActivityController<AppWeexActivity> page(String name) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The category is the app's package name followed by the DDWEEX suffix, so the intent
        // targets this app's page activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bundle(name)))
                .addCategory(app.getPackageName() + ".android.intent.category.DDWEEX");
        // setup() takes the activity through create, start and resume.
        ActivityController<AppWeexActivity> controller = Robolectric.buildActivity(AppWeexActivity.class, intent).setup();
        // Runs the tasks posted during setup, so the page is ready before a test sends it calls.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The page's JavaScript calls module.method(args..., callback id); returns the callback id. */
    public static String send(AppWeexActivity page, String module, String method, Object... args) {
        String callbackId = "cb" + (++calls);
        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList to leave room
        // for the callback id appended next.
        JSONArray array = new JSONArray(new ArrayList<Object>(Arrays.asList(args)));
        // The callback id always goes last, after the caller's arguments.
        array.add(callbackId);
        // This only dispatches the call. The reply is collected later by answer() under the same
        // instance id and callback id.
        WXBridgeManager.getInstance().callModuleMethod(page.getInstance().getInstanceId(), module, method, array);
        return callbackId;
    }

    public static String answer(AppWeexActivity page, String callbackId) {
        // Blocks on the bridge until the reply posted for this page instance and callback id
        // arrives, or the 5000 limit passes.
        return WXBridgeManager.getInstance().awaitAnswer(page.getInstance().getInstanceId(), callbackId, 5000);
    }

    /**
     * Only suits modules that answer without the test having to click a dialog or deliver an
     * activity result first.
     */
    public static String call(AppWeexActivity page, String module, String method, Object... args) {
        return answer(page, send(page, module, method, args));
    }

    /**
     * Drains every task queued on the main looper. It is used after send() when a module posts UI
     * work or starts an activity.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The address book: contact id, name, number (Bob has none). */
    public static class FakeContacts extends ContentProvider {
        /**
         * Ann has two numbers under contact id 1, Bob under id 2 has no number, and Cat under id 3
         * has one.
         */
        private static final Object[][] ROWS = {{1, "Ann", "10086"}, {1, "Ann", "10010"}, {2, "Bob", null}, {3, "Cat", "95588"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A path starting with /data/phones is a phone-number query. Any other URI is a
            // contact lookup keyed by its last path segment.
            boolean phones = uri.getPath().startsWith("/data/phones");
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                String id = String.valueOf(row[0]);
                // For a phone query, rows with a null number are skipped, and args, when given,
                // filter by contact id: args ["1"] yields 10086 and 10010, and no args yields
                // 10086, 10010 and 95588. For a contact lookup, the getCount() check keeps only
                // the first matching row, so id 1 returns Ann once.
                boolean wanted = phones ? row[2] != null && (args == null || args[0].equals(id))
                        : id.equals(uri.getLastPathSegment()) && cursor.getCount() == 0;
                if (wanted) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        // display_name maps to the name, data1 maps to the number, and any other
                        // requested column gets the contact id.
                        values[i] = projection[i].equals("display_name") ? row[1] : projection[i].equals("data1") ? row[2] : row[0];
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Sends pickContact, acts as the user choosing the given contact, and returns the module's
     * answer.
     */
    private static String pick(AppWeexActivity page, long contactId) throws InterruptedException {
        String callbackId = send(page, "DDContactsModule", "pickContact");
        ShadowActivity.IntentForResult picker = null;
        // Polls up to 500 times at 10 ms intervals because the module starts the picker on another
        // thread. If the picker never appears, picker stays null and the next line throws.
        for (int i = 0; i < 500 && picker == null; i++) {
            Thread.sleep(10);
            picker = shadowOf(page).getNextStartedActivityForResult();
        }
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // The module must ask for the result under request code 11.
        assertEquals(11, picker.requestCode);
        Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(contact));
        return answer(page, callbackId);
    }

    @Test
    public void pickContactAnswersItsNumbers() throws Exception {
        // Registers FakeContacts under the contacts authority, so both the contact lookup and the
        // phone query reach it.
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        AppWeexActivity page = page("contacts").get();
        // Contact 1 answers both of Ann's numbers, in row order, with code 0000.
        assertEquals("{\"code\":\"0000\",\"data\":[{\"name\":\"Ann\",\"phone\":\"10086\"},{\"name\":\"Ann\",\"phone\":\"10010\"}]}",
                pick(page, 1));
        // Contact 2 has no number, so the module answers code 1111 with no data and shows the
        // failure toast.
        assertEquals("{\"code\":\"1111\"}", pick(page, 2));
        assertEquals(page.getString(R.string.module_contacts_text_get_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickContactsAllAnswersEveryNumber() throws Exception {
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        // The two sides are compared as parsed JSON so that object key order does not matter. Bob
        // is absent because the provider skips rows with a null number.
        assertEquals(JSON.parse("{\"code\":\"0000\",\"data\":[{\"name\":\"Ann\",\"phone\":\"10086\"},"
                        + "{\"name\":\"Ann\",\"phone\":\"10010\"},{\"name\":\"Cat\",\"phone\":\"95588\"}]}"),
                JSON.parse(call(page("all").get(), "DDContactsModule", "pickContactsAll")));
    }

    @Test
    public void encryptStringAnswersData() throws Exception {
        // The argument is URL-encoded JSON. The expected answer is its data field, abc, with a
        // fixed suffix appended.
        String param = URLEncoder.encode("{\"data\":\"abc\"}", "utf-8");
        assertEquals("abcSALT_PLACEHOLDER", call(page("encrypt").get(), "DDEncryptModule", "encryptString", param));
    }

    @Test
    public void openLaunchesAppElseFirstInstalledMarketElseStore() throws Exception {
        AppWeexActivity page = page("external").get();
        // Only com.market.b is installed at first. Neither com.other.app nor com.market.a is
        // present.
        ShadowPackageManager packages = shadowOf(page.getPackageManager());
        PackageInfo market = new PackageInfo();
        market.packageName = "com.market.b";
        packages.installPackage(market);
        String config = "{\"android\":{\"appPackageName\":\"com.other.app\",\"appMarket\":[\"com.market.a\",\"com.market.b\"]}}";
        send(page, "DDExternalAppModule", "open", config);
        idle();
        Intent intent = shadowOf(page).getNextStartedActivity();
        // The target app is missing, so the module opens its market details page in the first
        // listed market that is installed: a is skipped and b is used.
        assertEquals("market://details?id=com.other.app", intent.getDataString());
        assertEquals("com.market.b", intent.getPackage());

        // With b replaced by the uninstalled c, no listed market is installed, so the market
        // intent is sent with no package set.
        send(page, "DDExternalAppModule", "open", config.replace("com.market.b", "com.market.c"));
        idle();
        intent = shadowOf(page).getNextStartedActivity();
        assertEquals("market://details?id=com.other.app", intent.getDataString());
        assertNull(intent.getPackage());

        // Once the target is installed with a MAIN/LAUNCHER activity, open starts that activity
        // instead of any market.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.other.app";
        packages.installPackage(app);
        ComponentName main = new ComponentName("com.other.app", "com.other.app.Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        send(page, "DDExternalAppModule", "open", config);
        idle();
        assertEquals(main, shadowOf(page).getNextStartedActivity().getComponent());
    }

    @Test
    public void jsonPickAnswersPickedItemOrCancel() throws Exception {
        AppWeexActivity page = page("pick").get();
        // The list mixes an object and a string. The object is shown by its name field, which is
        // why item 0 reads A.
        String callbackId = send(page, "DDJsonPickModule", "show", "[{\"name\":\"A\"},\"B\"]");
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.json_pick_list);
        assertEquals("A", list.getAdapter().getItem(0));
        // Checking row 1 and pressing the confirm button answers that item, B, with code 0000.
        list.setItemChecked(1, true);
        dialog.findViewById(R.id.json_pick_sure).performClick();
        assertEquals("{\"code\":\"0000\",\"data\":\"B\"}", answer(page, callbackId));

        callbackId = send(page, "DDJsonPickModule", "show", "[\"A\"]");
        idle();
        // Cancel answers code 1111, with the cancel text from resources as data.
        ShadowDialog.getLatestDialog().findViewById(R.id.json_pick_cancel).performClick();
        idle();
        assertEquals("{\"code\":\"1111\",\"data\":\"" + page.getString(R.string.module_json_pick_text_cancel) + "\"}",
                answer(page, callbackId));
    }

    @Test
    public void loadingShowsWithTitleAndGoesOnDismissOrPause() throws Exception {
        ActivityController<AppWeexActivity> controller = page("loading");
        AppWeexActivity page = controller.get();
        // show answers at once with code 0000 and empty data, while the dialog stays up.
        assertEquals("{\"code\":\"0000\",\"data\":\"\"}", call(page, "DDLoadingModule", "show", "Loading orders"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog && dialog.isShowing());
        ArrayList<View> titles = new ArrayList<>();
        // The title given to show must appear exactly once in the dialog's view tree.
        dialog.getWindow().getDecorView().findViewsWithText(titles, "Loading orders", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, titles.size());
        call(page, "DDLoadingModule", "dismiss");
        assertFalse(dialog.isShowing());

        call(page, "DDLoadingModule", "show", "Again");
        dialog = ShadowDialog.getLatestDialog();
        // Pausing the page must close a loading dialog that is still showing. The loop below waits
        // up to 500 × 10 ms for that.
        controller.pause();
        for (int i = 0; i < 500 && dialog.isShowing(); i++) {
            Thread.sleep(10); // the dialog was made on the JS thread, which dismisses it
        }
        assertFalse(dialog.isShowing());
    }

    @Test
    public void getStatusAnswersNetworkType() throws Exception {
        AppWeexActivity page = page("network").get();
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Wifi reports Wifi, mobile LTE reports WWAN, and a null active network reports
        // NotReachable.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("{\"code\":\"0000\",\"data\":\"Wifi\"}", call(page, "DDNetWorkModule", "getStatus"));
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("{\"code\":\"0000\",\"data\":\"WWAN\"}", call(page, "DDNetWorkModule", "getStatus"));
        connectivity.setActiveNetworkInfo(null);
        assertEquals("{\"code\":\"0000\",\"data\":\"NotReachable\"}", call(page, "DDNetWorkModule", "getStatus"));
    }

    @Test
    public void pageManagerClosesPagesAsParamsSay() throws Exception {
        // Clears the activity stack, so the six pages opened here make up the whole stack, with
        // pages[0] at the bottom.
        ActivityManager.finishAll();
        AppWeexActivity[] pages = new AppWeexActivity[6];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = page("stack" + i).get();
        }
        String done = "{\"code\":\"0000\"}";
        // Four calls, made from different pages, with popBack and popFront counts.
        assertEquals(done, call(pages[5], "DDPageManagerModule", "popWithParam", "{\"popBack\":\"1\"}"));
        assertEquals(done, call(pages[4], "DDPageManagerModule", "deletePageWithParam", "{\"popBack\":\"2\"}"));
        assertEquals(done, call(pages[4], "DDPageManagerModule", "popWithParam", "{\"popFront\":\"3\"}"));
        assertEquals(done, call(pages[2], "DDPageManagerModule", "deletePageWithParam", "{\"popFront\":\"1\"}"));
        // Together, the four calls finish pages 1, 3, 4 and 5 and leave 0 and 2 open.
        boolean[] closed = {false, true, false, true, true, true};
        for (int i = 0; i < pages.length; i++) {
            assertEquals("page " + i, closed[i], pages[i].isFinishing());
        }
        // Called from page 2, this finishes page 2 and keeps the root page 0.
        assertEquals(done, call(pages[2], "DDPageManagerModule", "popToRootPage"));
        assertTrue(pages[2].isFinishing());
        assertFalse(pages[0].isFinishing());
    }

    /** The input method of a window with a focused view is active (Robolectric's never is). */
    @Implements(InputMethodManager.class)
    public static class ActiveInputMethodManager extends ShadowInputMethodManager {
        @Implementation
        protected boolean isActive() {
            return true;
        }
    }

    @Test
    public void closeKeyboardHidesIt() throws Exception {
        AppWeexActivity page = page("keyboard").get();
        // An EditText set as the content view and given focus, with the soft input shown on it, is
        // the state closeKeyboard must undo.
        EditText input = new EditText(page);
        page.setContentView(input);
        shadowOf(page).setCurrentFocus(input);
        InputMethodManager imm = (InputMethodManager) page.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        send(page, "DDPageManagerModule", "closeKeyboard");
        idle();
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
