package com.rennemex.jfpalpay_v2_dl.swipertask;

import android.content.Context;
import android.os.CountDownTimer;

import com.rennemex.jfpalpay_v2_dl.loader.PluginLoader;
import com.rennemex.jfpalpay_v2_dl.bean.DLBean;
import com.welvalia.contract.DLContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description: 刷卡操作代理
 */
public class SwiperTask extends PluginLoader{

    DLContract.SwipeTaskImpl.VendorAdapter adapter = null;
    /**
     * A 30-second countdown with 1-second ticks. Only onFinish acts, reporting SDK10.
     */
    private final CountDownTimer timer = new SwipeTimeoutTimer(this, 30000L, 1000L);

    private Context ctx;

    CSwiperListener listener;
    private List<DLBean> models = new ArrayList<>();
    private HashMap<String, String> map = new HashMap<>();

    /**
     * Description：构造函数
     *
     * @param ctx 上下文
     * @param models 刷卡器集合
     */
    public SwiperTask(Context ctx, List<DLBean> models) {
        super();
        this.ctx = ctx;
        this.models = models;
    }

    /**
     * Description: 获取刷卡器
     * @param device 刷卡器id
     * @return  刷卡器模型
     */
    private DLBean getDLModel(String[] device) {
        DLBean model = null;
        //比较刷卡器，返回刷卡器model
        for (int i = 0; i < models.size(); i++) {
            DLBean m = models.get(i);
            // If several models match, the last one wins. A matching description without "&" makes
            // device[1] throw, and connect reports it.
            if (device.length <= 0) continue;
            if (device[0].startsWith(m.getDeviceTypeName())) {
                m.setDescription(device[0], device[1]);
                model = m;
            }
        }
        return model;
    }
    /**
     * Description: 连接刷卡器
     * @param ctx  上下文
     * @param description  刷卡器描述
     * @param listener  返回监听
     */
    public void connect(Context ctx, String description, CSwiperListener listener) {
        this.ctx = ctx;
        this.listener = listener;
        try {
            // Expected as a device type name, then "&", then the address that ConnectTask passes
            // to the adapter.
            String[] device = description.split("&");
            // With no matching model this is null, and the NullPointerException below is reported
            // to the listener as onError.
            DLBean model = getDLModel(device);
            // The listener is passed as the vendor callback, so device events reach it directly.
            adapter = loadJar(this.ctx.getApplicationContext(), model.getFileName(), model.getClassName(), DLContract.SwipeTaskImpl.VendorAdapter.class, false, new Object[]{
                    new Class[]{Context.class, String.class, DLContract.SwipeTaskImpl.SwipeCardTaskCallback.class},
                    new Object[]{this.ctx.getApplicationContext(), model.getDeviceTypeName(), listener}
            });
            //开启线程连接刷卡器
            new Thread(new ConnectTask(this, model, listener)).start();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(-1, "连接失败");
        }
    }

    /**
     * Description: 释放资源
     */
    public void clear() {
        // Clear only stops the timeout; the adapter and listener are kept.
        if (null != timer) {
            timer.cancel();
        }
    }

    /**
     * Description: 释放刷卡器
     */
    public void disconnectSwipe() {
        new Thread(new DisconnectTask(this)).start();
    }

    /**
     * Description: 获取消息交换集合
     */
    public HashMap<String, String> getUpdateKV() {
        // The map is filled once and the same mutable instance is returned to every caller.
        // Callback names not listed here have no entry.
        if(map.size() <= 0) {
            map.put("onConnectTimeout", Configs.ID_ERROR);
            map.put("onWaitingForCardSwipe",Configs.ID_AWAIT_SWIPE_CARD);
            map.put("onDetectTrack", Configs.ID_CHECK_CARD);
            map.put("onDetectIC", Configs.ID_CHECK_CARD);
            map.put("onDecodeError", Configs.ID_ERROR);
            map.put("onSwipeCardTimeout", Configs.ID_ERROR);
            map.put("onError", Configs.ID_ERROR);
            map.put("onInterrupted", Configs.ID_ERROR);
            map.put("onTradeCancel", Configs.ID_ERROR);
        }
        return map;
    }
    /**
     * Description: 判断是否拥有蓝牙
     * @return  布尔
     */
    public boolean isHasBlueTooth() {
        // Reports true while no adapter has been loaded.
        return adapter == null || adapter.isHasBlueTooth();
    }

    /**
     * Description: 判断是否拥有键盘
     * @return  布尔
     */
    public boolean isHasKeyBoard() {
        return adapter == null || adapter.isHasKeyBoard();
    }

    /**
     * Description: 中断连接
     */
    public void stopSwipe() {
        timer.cancel();
        new Thread(new StopTask(this)).start();
    }

    /**
     * Description: 开始刷卡
     * @param workKey 工作密钥
     * @param vendorCode 厂商代码
     * @param masterKey 主密钥
     */
    public void swipeCard(String workKey, String vendorCode, byte[] masterKey) {
        new Thread(new SwipeTask(this, workKey, vendorCode, masterKey)).start();
        //开启交易计时器
        if (timer != null) {
            timer.cancel();
            timer.start();
        }
    }
}
