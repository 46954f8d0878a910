package com.welvalia.contract;

import android.content.Context;
import android.nfc.Tag;

/**
 * Callback contracts between the payment UI and card-reading code, grouped as NFC and swipe tasks.
 */
public class DLContract {

	/**
	 * NfcTaskCallback checks, opens and disables NFC and runs a trade on a Tag. Progress and the
	 * result come back through NfcListener: UI may fire many times, then completed delivers the
	 * result as varargs.
	 */
	public interface NFCTaskImpl {
		/**
		 * NFC交易结果
		 *
		 */
		interface NfcListener {

			/**
			 * 提示pos机的操作，当pos机界面发生变化时，该会被回调，该方法可能会被调用多次
			 *
			 * @param message
			 *            显示在UI提示上的文字
			 */
			void UI(String message);

			/**
			 * 交易完成
			 *
			 * @param result
			 *            交易结果
			 */
			void completed(Object... result);
		}
		/**
		 * NFC任务回调
		 *
		 */
		interface NfcTaskCallback {
			/**
			 * 判断本机的NFC功能目前是否可用（NFC是否打开）
			 *
			 * @param context
			 */
			int isSupportNfc(Context context);

			/**
			 * 若NFC未打开，则尝试打开
			 *
			 * @param context
			 */
			int openNfc(Context context);

			/**
			 * 禁用NFC服务
			 */
			void reset();

			/***
			 * 禁用NFC
			 *
			 * @param context
			 */
			void disableNFC(Context context);

			/**
			 * @param listener
			 */
			void nfcTrade(Tag tag,
						  String ksn,
						  String randomNumber,
						  NfcListener listener);
		}
	}
	/**
	 * VendorAdapter drives a card device: connect, swipeCard, stopSwipe and disconnectSwipe.
	 * Results come back through the SwipeCardTaskCallback registered with
	 * setSwipeCardTaskCallback. In onDecodeCompleted, holder name, birth date and identity fields
	 * apply only to EMV IC cards, and extraData is an extra trailing string.
	 */
	public interface SwipeTaskImpl {

		/**
		 * 刷卡任务回调
		 *
		 */
		interface SwipeCardTaskCallback {
			/**
			 * 开始等待刷卡
			 */
			void onWaitingForCardSwipe();

			/**
			 * 检测到磁道信号
			 */
			void onDetectTrack();

			/**
			 * 检测到IC卡
			 */
			void onDetectIC();

			/**
			 * 开始磁道数据解码
			 */
			void onDecodingStart();

			/**
			 * 刷卡错误
			 *
			 * @param code
			 *            错误码
			 */
			void onDecodeError(int code);

			/**
			 * 系统错误号
			 *
			 * @param errorCode
			 *            错误号
			 * @param strMessage
			 *            错误描述
			 *
			 */
			void onError(int errorCode, String strMessage);

			/**
		     *IC卡响应
			 */
			void onICResponse(int responseCode,byte[] apdu,byte[]iccdata);

			/**
			 * 刷卡完毕
			 *
			 * @param maskedPAN            卡号
			 * @param expiryDate           有效期
			 * @param serviceCode          服务编码
			 * @param panLength            卡号长度
			 * @param track2Length         磁道2数据的长度
			 * @param track3Length         磁道3数据的长度
			 * @param track1Encrypt        磁道1密文
			 * @param track2Encrypt        磁道2密文
			 * @param track3Encrypt        磁道3密文
			 * @param encryptedPAN         卡号密文
			 * @param pinBlockKsn          PIN加密工作秘钥序列号
			 * @param trackBlockKsn        磁道加密工作秘钥序列号
			 * @param csndata              CSN
			 * @param IsICCard             是否IC卡
			 * @param holderName           持卡人姓名（EMV IC卡时有效）
			 * @param dateOfBirth          出生日期（yyyyMMdd） （EMV IC卡时有效）
			 * @param identityType         证件类型（EMV IC卡时有效）
			 * @param identityNumber       证件号码（EMV IC卡时有效）
			 */
			void onDecodeCompleted(String maskedPAN, String expiryDate,
								   String serviceCode, int panLength, int track2Length, int track3Length, String track1Encrypt, String track2Encrypt,String track3Encrypt,
								   String encryptedPAN, String pinBlockKsn, String trackBlockKsn,
								   String csndata,boolean IsICCard,String holderName,
								   String dateOfBirth,String identityType,String identityNumber,
								   String extraData);

			/**
			 * 设备上获取KSN
			 *
			 * @param ksn
			 */
			void onGetKsnCompleted(String ksn);

			/**
			 * 当前刷卡任务被中断
			 */
			void onInterrupted();

			/**
			 * 已取消交易
			 */
			void onTradeCancel();

			/**
			 * 对接设备端超时
			 */
			void onConnectTimeout();

			/**
			 * 刷卡超时
			 */
			void onSwipeCardTimeout();

			/**
			 * 正在进行蓝牙绑定
			 */
			void onBluetoothBounding();

			/**
			 * 蓝牙绑定完成
			 */
			void onBluetoothBounded();
		}

		/**
		 * 内置的设备
		 *
		 *
		 */
		interface VendorAdapter {
			/**
			 * 是否支持蓝牙
			 */
			boolean isHasBlueTooth();

			/**
			 * Whether the device has its own keyboard, alongside isHasBlueTooth.
			 */
			boolean isHasKeyBoard();

			/**
			 * 设备连接
			 *
			 * @param machineType
			 */
			void connect(String machineType);

			/**
			 * 断开Swip
			 */
			void disconnectSwipe();

			/**
			 * 设置回调处理
			 *
			 * @param swipeCardTaskCallback
			 */
			void setSwipeCardTaskCallback(SwipeCardTaskCallback swipeCardTaskCallback);

			/**
			 * 刷卡
			 *
			 * @param workKey
			 * @param vendorCode
			 * @param masterKey
			 */
			void swipeCard(String workKey, String vendorCode, byte[] masterKey);

			/**
			 * 停止刷卡
			 */
			void stopSwipe();
		}

	}

}
