/*
 * Scans for Bluetooth devices whose names start with one of the requested swiper model prefixes,
 * and reports each match to a ScanListener as "name&address&model". The constructor reads known
 * models from ConfigCache and blanks requested names that are not among them on a background
 * thread. On API 18 and above it also builds an LE callback; below that, classic discovery with a
 * broadcast receiver is used. startScan checks the adapter and runs setScan(true) on a worker
 * thread, and stopScan runs setScan(false). Both scan paths pass found devices through the
 * synchronized filter, which uses dNames to report each name once per scan.
 */
package com.rennemex.jfpalpay_v2_dl.bltask;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.rennemex.jfpalpay_v2_dl.loader.PluginLoader;
import com.rennemex.jfpalpay_v2_dl.util.ConfigCache;
import com.rennemex.jfpalpay_v2_dl.bean.DLBean;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 摇卡器扫描类
 */
public class BluetoothScanner extends PluginLoader {

    /**
     * Known device models from ConfigCache. filter returns null while this is null, and
     * resetSwiperList compares the requested names against each entry's getDeviceTypeName.
     */
    List<DLBean> models = new ArrayList<DLBean>();

    /**
     * Timeout in milliseconds. It is static, so setScanTimeOut on any instance changes it for all
     * scanners, while a running scan keeps the delay it was posted with.
     */
    private static int SCAN_TIME = 30000;

    ScanListener listener = null;

    BluetoothAdapter mBtAdapter;

    BluetoothAdapter.LeScanCallback callback = null;

    /**
     * Set when an LE scan starts and cleared on stop or timeout. filter rejects every device while
     * it is false, and the receiver restarts classic discovery only while it is true.
     */
    boolean isScaning = false;

    private boolean isNeedMpos = false;

    /**
     * Bound to the looper of the thread that constructs the scanner; listener callbacks and the
     * scan timeout are posted to it.
     */
    Handler handler = new Handler(Looper.myLooper());

    String[] swiperList = null;

    /**
     * The running scan's timeout, removed when the scan is stopped.
     */
    volatile Runnable scanTimeout = null;

    private Context context;

    /**
     * Classic discovery path, used below API 18. Each ACTION_DISCOVERY_FINISHED restarts discovery
     * while a scan is active, so discovery keeps running until setScan(false) clears isScaning and
     * cancels it.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 找到设备
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // 找到搜索到的设备
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                final String result = filter(device);
                if (listener != null && result != null) {
                    // Posting moves the listener call onto the handler's thread. The stop flag is
                    // read when the runnable runs, so it is true if the scan stopped in between.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            listener.leScan(result, !isScaning);
                        }
                    }, 0);
                }
                // 搜索结束
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                    .equals(action)) {
                if (isScaning && mBtAdapter != null)
                    mBtAdapter.startDiscovery();
            }

        }
    };

    /**
     * Every non-empty name seen while scanning, in arrival order. A name already here is not
     * reported again until release() clears the set.
     */
    private Set<String> dNames = new LinkedHashSet<String>();

    /**
     * When there is no adapter or no listener, the early returns leave callback null and
     * swiperList unfiltered; startScan with no adapter shows the unsupported toast instead.
     */
    public BluetoothScanner(Context ctx, String[] swiperList, ScanListener callback) {
        this.context = ctx;
        this.swiperList = swiperList;
        initModels();
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        this.listener = callback;
        if (mBtAdapter == null)
            return;
        if (listener == null)
            return;

        // 清除不在设备列表中的摇卡器型号
        resetSwiperList();

        // LE scanning needs API 18 (JELLY_BEAN_MR2); setScan uses the same check to choose between
        // this callback and the broadcast receiver.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.callback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, int rssi,
                                     byte[] scanRecord) {
                    final String result = filter(device);
                    if (listener != null && result != null) {
                        if (isScaning) {
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    listener.leScan(result, !isScaning);
                                }
                            }, 0);
                        }
                    }
                }
            };
        }

    }

    /**
     * Returns its argument unchanged, so the MPOS rule in filter follows isNeedMpos directly.
     */
    private boolean MPOSGuiZe(boolean b) {
        return b;
    }

    /**
     * 过滤中按产品型号开始
     */
    final synchronized String filter(BluetoothDevice device) {
        String name = device.getName();
        if (TextUtils.isEmpty(name) || models == null || !isScaning) {
            return null;
        }
        boolean isReported = false;
        boolean mpos = this.MPOSGuiZe(isNeedMpos);
        // 已经存在的就不需要在添加了
        for (String existName : dNames) {
            if (existName.equals(name)) {
                isReported = true;
                break;
            }
        }

        // A name is added even when no prefix matches, so a non-matching device is also checked
        // only once per scan.
        dNames.add(name);

        if (!isReported && swiperList != null) {

            // 判断是否在要找的摇卡器列表中。如果在就添加到返回的结果中
            for (String dname : swiperList) {
                // 需要 MPOS 时只匹配以 "M" 开头的型号
                if (mpos && !dname.startsWith("M")) {
                    continue;
                }
                // Entries blanked by resetSwiperList are skipped; an empty prefix would otherwise
                // match every name.
                if ("".equals(dname)) {
                    continue;
                }
                if (name.startsWith(dname)) {
                    return name + "&" + device.getAddress() + "&" + dname;
                }
            }
        }
        return null;
    }

    /**
     * 获取摇卡器列表
     */
    private final void initModels() {
        // Unchecked cast of the cached FLAG_DEVICES value. If that value is null, filter rejects
        // every device.
        models = (List<DLBean>) ConfigCache.getInstance().get(FLAG_DEVICES);
    }

    /**
     * 判断蓝牙是否开启
     */
    private final String isOpenBL() {

        // Returns "-2" when there is no adapter, and otherwise "0". A disabled adapter also gives
        // "0" at once, right after the enable request starts, so the scan begins while the user is
        // still answering. That request casts context to Activity.
        String s = "0";
        if (mBtAdapter != null && mBtAdapter.isEnabled() == false) {
            Intent requestBtIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            ((Activity) context).startActivityForResult(requestBtIntent, 1);

            // 如果mBtAdapter为空，这表示不支持蓝牙功能
            // 如果mBtAdapter的值不为空，则需要通过BluetoothAdapter对象的isEnabled()方法来判断用户是否已经开启了手机本身的蓝牙功能，
            return s;
        }
        if (mBtAdapter == null) {
            return "-2";

        } else if (mBtAdapter != null && mBtAdapter.isEnabled() == true) {

        } else {
            return "-3";
        }
        return s;
    }

    /**
     * 如果系统版本小于4.3
     */
    private void oldBlueTooth() {
        // The receiver is registered again on every start; setScan(false) unregisters it.
        IntentFilter filter = new IntentFilter();
        // 添加一个扫描到设备的行为
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        // 添加搜索结束的行为
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(receiver, filter);
        mBtAdapter.startDiscovery();
    }

    /**
     * Forgets the reported names so the next scan reports devices again. It is called at every
     * start, stop and timeout.
     */
    final synchronized void release() {
        dNames.clear();
    }

    /**
     * 将不在设备列表中的摇卡器型号置为空字符串
     */
    private void resetSwiperList() {

        // Runs on a new thread, so a scan can start before the blanking finishes. It edits the
        // caller's array in place. If models is null, the loop throws and the exception is only
        // printed.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (swiperList == null)
                        return;

                    // With swiperList {"A1","B2"} and models naming only B2, the array becomes
                    // {"","B2"}.
                    for (int i = 0; i < swiperList.length; i++) {
                        boolean notListed = true;
                        for (DLBean model : models) {
                            if (swiperList[i].equals(model.getDeviceTypeName())) {
                                notListed = false;
                                break;
                            }
                        }
                        if (notListed) {
                            swiperList[i] = "";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * On API 18 and above, a start retries startLeScan and sleeps on the calling thread between
     * tries, which is why startScan uses a worker thread. A stop removes the pending timeout and
     * tells the listener. Below API 18, start and stop switch classic discovery and the receiver.
     */
    final void setScan(final boolean isStart) {
        release();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (isStart) {
                if (mBtAdapter.isDiscovering())
                    mBtAdapter.stopLeScan(callback);
                long time = System.currentTimeMillis();
                // 启动失败时每秒重试，最多 15 秒
                do {
                    // The loop condition is checked after each one-second sleep, so constant
                    // failure gives about 16 attempts and then ends with no callback.
                    if (mBtAdapter.startLeScan(callback)) {
                        // A second start while already scanning returns here without posting
                        // another timeout, so the earlier timeout still ends the scan.
                        if (isScaning)
                            return;
                        isScaning = isStart;
                        // On timeout the scan stops without calling the listener. Only an explicit
                        // stop sends leScan(null, true), and it removes this timeout.
                        handler.postDelayed(scanTimeout = new Runnable() {

                            @Override
                            public void run() {
                                if (isStart) {
                                    isScaning = false;
                                    mBtAdapter.stopLeScan(callback);
                                    release();
                                }
                            }
                        }, SCAN_TIME);
                        return;
                    } else {
                        SystemClock.sleep(1000);
                    }
                } while (System.currentTimeMillis() - time <= 15000);
            } else {
                // Removing the timeout first keeps it from ending a scan started later. The
                // listener gets leScan(null, true) directly on the calling thread, not through the
                // handler.
                isScaning = false;
                handler.removeCallbacks(scanTimeout);
                if (mBtAdapter != null)
                    mBtAdapter.stopLeScan(callback);
                listener.leScan(null, !isScaning);
                release();
            }

        } else {
            // The classic path posts no timeout; discovery runs until setScan(false), because the
            // receiver restarts it at each finish.
            if (isStart) {
                isScaning = true;
                oldBlueTooth();
            } else {
                isScaning = false;
                if (mBtAdapter != null)
                    mBtAdapter.cancelDiscovery();
                unregisterReceiver();
                release();

            }
        }
    }

    /**
     * Exceptions from unregistering, for example when the receiver was never registered, are
     * caught and printed.
     */
    private void unregisterReceiver() {
        try {
            if (context != null && receiver != null) {
                context.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only filter reads this: when it is true, swiperList entries that do not start with "M" are
     * skipped.
     */
    public final void isNeedMpos(boolean needMpos) {
        isNeedMpos = needMpos;
    }

    protected final void setScanTimeOut(int seconds) {
        // For example, 20 gives 20000.
        SCAN_TIME = seconds * 1000;
    }

    /**
     * setScan runs on a new thread because its start path can block for about 15 s; exceptions
     * there are swallowed. Any state other than "0" or "-2" does nothing.
     */
    public final void startScan() {
        String state = isOpenBL();
        if (state.equals("0")) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        setScan(true);
                    } catch (Exception e) {
                    }
                }
            }).start();
        } else if (state.equals("-2")) {
            Toast.makeText(context, "不支持蓝牙功能", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * 停止搜索
     */
    public final void stopScan() {
        // Runs on the caller's thread, so the listener's end-of-scan call happens before this
        // returns.
        setScan(false);
    }

}
