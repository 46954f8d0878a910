/*
 * Weex module that hands the engine's source meta to the page, either from cache or by refreshing
 * it. Both methods do their work on the shared thread pool. getSourceMeta always answers 0000 with
 * the cached meta, and refresh answers 0000 on success or 1111 with a message. On refresh, the
 * meta_from_post flag decides the path: either post the API tree request and have the engine parse
 * the body, or let the engine fetch the meta itself.
 */
package com.next.pay.module;

import android.widget.Toast;

import com.dd.engine.meta.NewMetaWithMd5;
import com.dd.engine.meta.OldMeta;
import com.dd.engine.module.DDBaseModule;
import com.dd.engine.sdk.EngineSdk;
import com.dd.engine.utils.LogUtil;
import com.dd.engine.utils.SharedPreUtil;
import com.dd.engine.utils.ThreadPool;
import com.next.pay.http.JfMeteTreeCallback;
import com.next.pay.inside.Request;
import com.taobao.weex.common.WXModuleAnno;

import okhttp3.Call;

public class DDLoadMetaModule extends DDBaseModule {

	@WXModuleAnno(runOnUIThread = false)
	public void getSourceMeta(final String callbackId)
	{
		ThreadPool.getInstance().execute(new Runnable() {
			
			@Override
			public void run()
			{
				// load_new_meta picks NewMetaWithMd5's cache instead of OldMeta's; when the flag
				// is unset, the default false reads OldMeta.
				Object obj= SharedPreUtil.getBoolean("load_new_meta",false)?NewMetaWithMd5.getMetaFromCache():OldMeta.getMetaFromCache();
				callBackObject("0000", obj ,callbackId);
			}
		});
	}

	//重置本地Meta文件
	@WXModuleAnno(runOnUIThread = false)
	public void refreshSourceMeta(final String callbackId)
	{
		LogUtil.logMessage("refreshSourceMeta start "+System.currentTimeMillis());
		ThreadPool.getInstance().execute(new Runnable() {

			@Override
			public void run() {

				if(SharedPreUtil.getBoolean("meta_from_post",false)){
					// Goes through Request.fetchApiTree. The raw response string goes to
					// parseSourceMeta, and only the parse outcome reaches the page.
					Request.fetchApiTree(getActivity(), new JfMeteTreeCallback<String>() {
						@Override
						public void onJfSuccess(Call call, final String apiTree) {
							LogUtil.logError("appMateTree","onJfSuccess--"+apiTree);
							EngineSdk.getInstance().parseSourceMeta(apiTree, new EngineSdk.OnLoadSourceMetaListener() {
								@Override
								public void failure(String e) {
									callBackObject("1111", e, callbackId);
								}

								@Override
								public void success(String successStr) {
									callBackObject("0000", successStr, callbackId);
									LogUtil.logMessage("refreshSourceMeta callback success "+System.currentTimeMillis());
								}
							});
						}

						@Override
						public void onJfFailure(Call call, String code, String msg) {
							// The base handling runs first, before this method's logging and its
							// 1111 callback.
							super.onJfFailure(call, code, msg);
							LogUtil.logError("appMateTree","onJfFailure--"+msg);
							LogUtil.logMessage("refreshSourceMeta callback failure "+System.currentTimeMillis());
							callBackObject("1111", msg, callbackId);
							// A Toast must be shown on the main thread, so it is posted there from
							// the HTTP callback.
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getActivity(),"",Toast.LENGTH_SHORT).show();
								}
							});
						}
					});

				}else {
					EngineSdk.getInstance().requestSourceMeta(new EngineSdk.OnLoadSourceMetaListener() {

						@Override
						public void failure(String e) {

							callBackObject("1111", e, callbackId);
							LogUtil.logMessage("refreshSourceMeta callback failure "+System.currentTimeMillis());
						}

						@Override
						public void success(String successStr) {

							callBackObject("0000", successStr, callbackId);
							LogUtil.logMessage("refreshSourceMeta callback success "+System.currentTimeMillis());
						}
					});
				}
				
			}
		});
	}
	
}
