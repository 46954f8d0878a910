// Stand-in for a Bluetooth card reader and its vendor SDK: the plugin the payment SDK loads by the .bin of
// assets/testzip.zip (DLContract's VendorAdapter). The card in the reader is what a run writes to
// <app files dir>/reader/card.json; with no such file no card is inserted.
package reader;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.SystemClock;

import com.welvalia.contract.DLContract;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The card file: {"track2": "&lt;PAN&gt;=&lt;YYMM&gt;&lt;service code&gt;...", "icData": "&lt;hex&gt;"}; a card with
 * icData is a chip card (and can be read over NFC), one without a magnetic stripe card.
 */
public class StandInReader implements DLContract.SwipeTaskImpl.VendorAdapter {
    private static final Pattern TRACK2 = Pattern.compile("(\\d{12,19})[=D](\\d{4})(\\d{3})\\w*");
    private static final SecureRandom RANDOM = new SecureRandom();
    private final Context context;
    private final String type;
    private DLContract.SwipeTaskImpl.SwipeCardTaskCallback callback;
    private String terminal;
    private volatile boolean swiping;

    public StandInReader(Context context, String type, DLContract.SwipeTaskImpl.SwipeCardTaskCallback callback) {
        this.context = context;
        this.type = type;
        this.callback = callback;
    }

    /** The card a run put in the reader, or null. */
    static JSONObject card(Context context) {
        File file = new File(context.getFilesDir(), "reader/card.json");
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] data = new byte[(int) file.length()];
            in.readFully(data);
            return new JSONObject(new String(data, "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    static String hex(int bytes) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            s.append(String.format("%02X", RANDOM.nextInt(256)));
        }
        return s.toString();
    }

    @Override
    public boolean isHasBlueTooth() {
        return true;
    }

    @Override
    public boolean isHasKeyBoard() {
        return false;
    }

    /** Connects over Bluetooth; the reader's terminal code is its type and address. */
    @Override
    public void connect(String address) {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        if (bluetooth == null || !bluetooth.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(address)) {
            callback.onConnectTimeout();
            return;
        }
        terminal = type + "-" + address;
        callback.onGetKsnCompleted(terminal);
    }

    @Override
    public void disconnectSwipe() {
        terminal = null;
    }

    @Override
    public void setSwipeCardTaskCallback(DLContract.SwipeTaskImpl.SwipeCardTaskCallback swipeCardTaskCallback) {
        callback = swipeCardTaskCallback;
    }

    /** Waits for a card until stopped, then reads its chip or its stripe. */
    @Override
    public void swipeCard(String workKey, String vendorCode, byte[] masterKey) {
        swiping = true;
        callback.onWaitingForCardSwipe();
        JSONObject card;
        while ((card = card(context)) == null) {
            if (!swiping || terminal == null) {
                return;
            }
            SystemClock.sleep(100);
        }
        String icData = card.optString("icData");
        boolean ic = !icData.isEmpty();
        if (ic) {
            callback.onDetectIC();
        } else {
            callback.onDetectTrack();
        }
        SystemClock.sleep(300);
        String track2 = card.optString("track2").toUpperCase();
        Matcher m = TRACK2.matcher(track2);
        if (!m.matches()) {
            callback.onDecodeError(1);
            return;
        }
        String pan = m.group(1);
        String masked = pan.substring(0, 6) + pan.substring(6, pan.length() - 4).replaceAll(".", "*") + pan.substring(pan.length() - 4);
        String trk = track2.replace('=', 'D');
        callback.onDecodeCompleted("", terminal, trk, pan.length(), trk.length(), 0, hex(8), masked, m.group(2), "",
                m.group(3), "", ic ? icData + hex(4) : "", ic, "", ic ? "05" : "02", type, type, "");
    }

    @Override
    public void stopSwipe() {
        swiping = false;
    }
}
