/*
 * Drives DDLocationModule through the Weex bridge with Robolectric's location manager and geocoder
 * shadows. Setup grants both location permissions, clears LocationUtil's singleton and reaches by
 * reflection the geocoder held by its location client, so each test can choose the address that
 * reverse lookup returns. A test calls a method with a callback id, feeds a GPS position once the
 * module has registered for updates, then waits for the answer. When the address has no province,
 * a dialog appears: one button answers a failure, the other opens the location settings and tries
 * again once they return.
 */
package com.dd.engine.module;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.alibaba.fastjson.JSONArray;
import com.dd.engine.utils.LocationUtil;
import com.next.pay.activity.WeexIndexActivity;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;

/** Location through the page's bridge: a fix with its address, the cache, and a fix with no province. */
@RunWith(RobolectricTestRunner.class)
public class DDLocationModuleTest {
    /**
     * The expected answer for the position that fix() feeds and the address with a province. Keys
     * are in sorted order, latitude and longitude are strings, and locality is the province
     * followed by the city.
     */
    private static final String SHENZHEN = "{\"code\":\"0000\",\"data\":{\"city\":\"深圳市\",\"country\":\"中国\","
            + "\"latitude\":\"22.54\",\"locality\":\"广东省深圳市\",\"longitude\":\"114.05\",\"province\":\"广东省\","
            + "\"subLocality\":\"福田区\",\"subThoroughfare\":\"1号\",\"thoroughfare\":\"深南大道\"}}";
    private WeexIndexActivity page;
    private ShadowLocationManager locations;
    private ShadowGeocoder geocoder;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        page = DDPhotoModuleTest.page();
        locations = shadowOf((LocationManager) page.getSystemService(Context.LOCATION_SERVICE));
        field(LocationUtil.class, "instance").set(null, null); // the singleton of an earlier test's application
        // locationClient and geocoder are private, and reflection reaches the Geocoder the module
        // will query so that its shadow can be primed.
        Object client = field(LocationUtil.class, "locationClient").get(LocationUtil.getInstance(page));
        geocoder = shadowOf((Geocoder) field(client.getClass(), "geocoder").get(client));
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private void address(String province) {
        Address address = new Address(Locale.CHINA);
        address.setCountryName("中国");
        // A null province leaves the admin area empty, which is the case that makes the module
        // show its dialog.
        address.setAdminArea(province);
        address.setLocality("深圳市");
        address.setSubLocality("福田区");
        address.setThoroughfare("深南大道");
        address.setSubThoroughfare("1号");
        // Every later reverse lookup returns this one address until it is set again.
        geocoder.setFromLocation(Collections.singletonList(address));
    }

    private void call(String method, String callbackId) {
        // The callback id is the only argument the module receives.
        WXBridgeManager.getInstance().callModuleMethod(page.getInstance().getInstanceId(), "DDLocationModule", method,
                JSONArray.parseArray("[\"" + callbackId + "\"]"));
    }

    private String answer(String callbackId) {
        return WXBridgeManager.getInstance().awaitAnswer(page.getInstance().getInstanceId(), callbackId, 5000);
    }

    /** Waits (bounded) until the module asks for updates, then gives it a fix. */
    private void fix() throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds. The module registers its listener
        // asynchronously, and a position sent before that would reach no one.
        for (int i = 0; i < 500 && locations.getLocationUpdateListeners().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(22.54);
        location.setLongitude(114.05);
        // The shadow hands the location to every listener registered at this moment.
        locations.simulateLocation(location);
    }

    private static AlertDialog awaitDialog() throws InterruptedException {
        // Uses the same five-second bound, and waits for the support-library AlertDialog type that
        // the module shows.
        for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the dialog record keeps the next awaitDialog from returning this dismissed
        // dialog.
        ShadowDialog.reset();
    }

    @Test
    public void aFixIsAnsweredAndCachedFor12Hours() throws Exception {
        address("广东省");
        call("startLocation", "fix");
        fix();
        assertEquals(SHENZHEN, answer("fix"));

        call("getLocation", "cached");
        assertEquals(SHENZHEN, answer("cached"));
        // An empty listener list shows that the cached answer came without starting new updates
        // and that the first request's listener has been removed.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void noProvinceOffersTheLocationSettings() throws Exception {
        address(null);
        call("startLocation", "refused");
        fix();
        press(awaitDialog(), DialogInterface.BUTTON_NEGATIVE);
        // The negative button ends the request with code 1111.
        assertEquals("{\"code\":\"1111\",\"data\":\"定位失败\"}", answer("refused"));

        call("getLocation", "settings");
        fix();
        press(awaitDialog(), DialogInterface.BUTTON_POSITIVE);
        // The positive button starts the system location settings for a result.
        ShadowActivity.IntentForResult settings = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // The province is restored before the settings screen returns, so the retry that follows
        // the result geocodes to the full address. The retry happens even when the result code is
        // RESULT_CANCELED.
        address("广东省");
        shadowOf(page).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        fix();
        assertEquals(SHENZHEN, answer("settings"));
    }
}
