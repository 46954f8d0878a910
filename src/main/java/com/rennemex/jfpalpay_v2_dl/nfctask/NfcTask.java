package com.rennemex.jfpalpay_v2_dl.nfctask;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.widget.Toast;

import com.rennemex.jfpalpay_v2_dl.bean.DLBean;
import com.rennemex.jfpalpay_v2_dl.loader.PluginLoader;
import com.welvalia.contract.DLContract;

public class NfcTask extends PluginLoader {

	/**
	 * This is assigned by the thread started in init, which openNFC waits for. Until then,
	 * disableNFC does nothing and tag reads are dropped.
	 */
	DLContract.NFCTaskImpl.NfcTaskCallback callback = null;

	private Thread loader;

	private boolean isComplete = false;
	private boolean isJumpedNFC = false;

	public NfcTask(Context context,DLBean dlBean) {
		init(context,dlBean);
	}
    /**
	 * 将金额字符串左侧补0至12位
	 * @param money	需要补齐的金额
	 * @return 补齐为12位的金额字符串
	 */
	final String convertMoneyTo12(String money){
		// For example, "100" becomes "000000000100". Strings of 12 or more characters are returned
		// unchanged.
		while (money.length() < 12) {
			money = "0" + money;
		}
		return money;
	}

	private final void init(Context context, DLBean dlBean) {
        NfcCallbackLoadRunnable nfcLoadRunnable = new NfcCallbackLoadRunnable(this,context,dlBean);
        loader = new Thread(nfcLoadRunnable);
        loader.start();
	}

	public void disableNFC(Context context) {
		if (callback != null) {
			callback.disableNFC(context);
		}
	}

	/**
	 * NFC开始交易
	 *
	 * @param amount   订单金额
	 * @param listener 插件的回调接口
	 */
	public void nfcReadCard(Intent intent, String amount, String transType, DLContract.NFCTaskImpl.NfcListener listener) {
		String actionType = intent.getAction();
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(actionType)) {
			if (isComplete) {
				return;
			}
			// Each tech-discovered intent starts its own thread, so reads of consecutive tags can
			// overlap.
			NfcTagReadRunnable nfcReadRunnable = new NfcTagReadRunnable(this,amount,transType,intent,listener);
			Thread thread = new Thread(nfcReadRunnable);
			thread.start();
		}
	}

	/**
	 * NFC设备或插件初始化
	 * 返回0表示正常或已跳转到NFC设置, 1表示已跳转过NFC设置且openNfc仍返回1,
	 * -1表示回调类是空、不支持NFC或出错
	 */
	public int openNFC(Context context) {
		try {
			// Waits until the loader thread started by the constructor has assigned callback.
			loader.join();
			if (callback != null) {
				if (-1 != callback.isSupportNfc(context)) {
					int state = callback.openNfc(context);
					// The NFC settings screen is opened only once. A later call that still finds
					// NFC off returns 1.
					if (state == 1 && !isJumpedNFC) {
						isJumpedNFC = true;
						Toast.makeText(context, "请打开NFC！", Toast.LENGTH_SHORT).show();
						Intent nfcIntent = new Intent(android.provider.Settings.ACTION_NFC_SETTINGS);
						context.startActivity(nfcIntent);
						return 0;
					} else if (state == 1 && isJumpedNFC) {
						return 1;
					}
					return 0;
				}
			}
		} catch (Exception e) {
		}
		return -1;
	}

}
