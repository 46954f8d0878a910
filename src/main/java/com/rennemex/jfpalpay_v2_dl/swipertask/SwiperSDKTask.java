package com.rennemex.jfpalpay_v2_dl.swipertask;

import android.content.Context;

import com.rennemex.jfpalpay_v2_dl.bean.DLBean;

import java.util.HashMap;
import java.util.List;

/**
 * Description:刷卡器代理类
 */
public final class SwiperSDKTask extends SwiperTask {
    /**
     * Description：构造函数
     *
     * @param ctx 上下文
     * @param models 刷卡器集合
     */
    public SwiperSDKTask(Context ctx, List<DLBean> models) {
        // Every override only calls the SwiperTask version, so behavior changes belong in
        // SwiperTask.
        super(ctx, models);
    }

    /**
     * Description: 清除所有数据
     */
    @Override
    public void clear() {
        super.clear();
    }

    /**
     * Description: 连接刷卡器
     * @param ctx  上下文
     * @param description  地址
     * @param listener  反馈监听对象
     */
    @Override
    public void connect(Context ctx, String description, CSwiperListener listener) {
        // Returns at once; the device connection runs on a background thread started by
        // SwiperTask.
        super.connect(ctx, description, listener);
    }

    /**
     * Description: 关闭刷卡器
     */
    @Override
    public void disconnectSwipe() {
        super.disconnectSwipe();
    }

    /**
     * Description: 获取消息交换集合
     * @return  消息交换集合
     */
    @Override
    public HashMap<String, String> getUpdateKV() {
        return super.getUpdateKV();
    }

    /**
     * Description: 判断是否拥有蓝牙
     * @return  布尔
     */
    @Override
    public boolean isHasBlueTooth() {
        // Reports true while no vendor adapter has been loaded.
        return super.isHasBlueTooth();
    }

    /**
     * Description: 判断是否拥有键盘
     * @return  布尔
     */
    @Override
    public boolean isHasKeyBoard() {
        return super.isHasKeyBoard();
    }

    /**
     * Description: 中断刷卡流程
     */
    @Override
    public void stopSwipe() {
        super.stopSwipe();
    }

    /**
     * Description: 开始刷卡
     * @param workKey 工作密钥
     * @param vendorCode 厂商代码
     * @param masterKey 主密钥
     */
    @Override
    public void swipeCard(String workKey, String vendorCode, byte[] masterKey) {
        // Also restarts the 30-second swipe timeout in SwiperTask.
        super.swipeCard(workKey, vendorCode, masterKey);
    }
}
