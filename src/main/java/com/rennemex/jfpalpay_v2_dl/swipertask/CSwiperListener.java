/*
 * Turns the vendor swipe-card callbacks into two abstract hooks: onSwipCardSuccess for decoded
 * card data and onUpdate for status. Most callbacks call update, which packs a key, a message and
 * an optional SwiperResultCodes into an Object[] and posts it to a Handler on the main looper. As
 * a result, onUpdate always runs on the UI thread, whatever thread the vendor called from.
 * onDecodeCompleted builds a JSON string and calls onSwipCardSuccess directly on the calling
 * thread. The first argument of update is the key that SwiperTask.getUpdateKV maps to Configs IDs.
 */
package com.rennemex.jfpalpay_v2_dl.swipertask;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welvalia.contract.DLContract;

import org.json.JSONObject;

/**
 * Description:刷卡反馈监听类
 */
public abstract class CSwiperListener implements DLContract.SwipeTaskImpl.SwipeCardTaskCallback {
    public abstract void onSwipCardSuccess(String swiperResult, String encTrk2, String maskedPan);

    public abstract void onUpdate(String resultCode, String message, SwiperResultCodes sdkResultCode);

    public CSwiperListener() {
    }

    @Override
    public void onWaitingForCardSwipe() {
        update("onWaitingForCardSwipe", "请刷卡。");
    }

    @Override
    public void onInterrupted() {
        update("onInterrupted", SwiperResultCodes.SDK08);
    }

    @Override
    public void onTradeCancel() {
        update("onTradeCancel", SwiperResultCodes.SDK08);
    }

    @Override
    public void onBluetoothBounded() {

    }

    @Override
    public void onBluetoothBounding() {
        // Sends an empty message, so onUpdate receives "" here.
        update("onBluetoothBounding", "");
    }

    @Override
    public void onSwipeCardTimeout() {
        update("onSwipeCardTimeout", SwiperResultCodes.SDK10);
    }

    @Override
    public void onConnectTimeout() {
        update("onConnectTimeout", SwiperResultCodes.SDK09 );
    }

    @Override
    public void onError(int errorState, String message) {
        // Both errorState and message are dropped, and every vendor error becomes SDK11.
        update("onError", SwiperResultCodes.SDK11);
    }

    @Override
    public void onDetectTrack() {
        update("onDetectTrack", "正在检测磁条卡。");
    }

    @Override
    public void onDetectIC() {
        update("onDetectIC", "正在检测IC卡。");
    }

    @Override
    public void onDecodingStart() {
        update("onDecodingStart", "");
    }

    @Override
    public void onDecodeCompleted(String formatId, String terminalCode, String trkData, int track1Length, int track2Length, int track3Length, String rndNum, String maskedPan, String expiryDate, String holderName, String serviceCode, String cardSeqNo, String icData,boolean isIc, String encTrk2, String handBrushWay, String devTypeTrk, String devTypeIc, String encTrk3) {
        try {
            JSONObject swiperResult = new JSONObject();
            // Any terminalCode shorter than 20 characters throws here and is reported through the
            // catch as onError. snCode below is characters 4 to 19, so it skips the first four and
            // is 16 long.
            swiperResult.put("terminalCode", terminalCode.substring(0, 20).toUpperCase());
            swiperResult.put("snCode", terminalCode.substring(4, 20).toUpperCase());
            swiperResult.put("trkData", trkData.toUpperCase());
            swiperResult.put("rndNum", rndNum.toUpperCase());
            swiperResult.put("handBrushWay", handBrushWay);
            // Uses the first two characters of the IC device type for chip reads and of the track
            // device type otherwise.
            swiperResult.put("devType", isIc ? devTypeIc.substring(0, 2) : devTypeTrk.substring(0, 2));
            // Defaults the IC keys to empty so they are present in the JSON even for
            // magnetic-stripe reads.
            swiperResult.put("icData", "");
            swiperResult.put("icRand", "");
            if (icData != null && !"".equals(icData)) {
                String upperIcData = icData.toUpperCase();
                // The last 8 characters are split off as icRand. For example, a 20-character
                // icData gives a 12-character body and an 8-character icRand.
                String icDataBody = upperIcData.substring(0, upperIcData.length() - 8);
                String icRand = "";
                if(!"".equals(upperIcData)) {
                    if(upperIcData.length() > 8) {
                       icRand = upperIcData.substring(upperIcData.length() - 8, upperIcData.length());
                    }
                }
                swiperResult.put("icData", icDataBody);
                swiperResult.put("icRand", icRand);
            }
            // Runs on the vendor's thread, not through the handler.
            onSwipCardSuccess(swiperResult.toString(), encTrk2, maskedPan);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building the JSON is reported the same way as a decode error.
            update("onError", SwiperResultCodes.SDK11);
        }
    }

    @Override
    public void onDecodeError(int error) {
        update("onDecodeError", SwiperResultCodes.SDK11);
    }

    @Override
    public void onICResponse(int responseCode, byte[] apdu, byte[] iccData) {

    }

    @Override
    public void onGetKsnCompleted(String ksn) {
        // The KSN reaches onUpdate as the message text.
        update("onGetKsnCompleted", ksn);
    }

    /**
     * Created on first use. The lock is the class object, so creation is serialized across all
     * instances even though each instance has its own handler.
     */
    private MessageHandler handler;

    private Handler getHandler() {
        synchronized (CSwiperListener.class) {
            if (handler == null) {
                handler = new MessageHandler();
            }
            return handler;
        }
    }


    public void update(String resultCode, SwiperResultCodes sdkResultCode) {
        // Posts with what -1 and an empty message, so onUpdate gets "" rather than null for the
        // text.
        getHandler().obtainMessage(-1, new Object[]{resultCode, "", sdkResultCode}).sendToTarget();
    }

    public void update(String resultCode, String message) {
        // No result code is sent, so onUpdate receives null for sdkResultCode.
        getHandler().obtainMessage(-1, new Object[]{resultCode, message, null}).sendToTarget();
    }

    class MessageHandler extends Handler {


        public MessageHandler() {
            // Binds the handler to the main looper, so handleMessage runs on the UI thread.
            super(Looper.getMainLooper());
        }


        @Override
        public void handleMessage(Message msg) {

            Object[] params = (Object[]) msg.obj;

            // Concatenating with "" turns a null key or message into the text "null".
            onUpdate(params[0] + "", params[1] + "", (SwiperResultCodes) params[2]);

        }
    }
}
