/*
 * Updates up to three user profile fields on a background thread. It reports success to an
 * optional Handler, with the server's age if one is returned, or reports an error.
 * updateUserBaseInfo starts a thread that adds the stored token and user id to the form, skips any
 * field whose name is empty, and posts the form.
 */
package com.mirivel.wowo.asyn;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.broadcast.LoginOverReceiver;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.StringUtils;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 用户接口加载类
 */
public class AsynUserLoader {

	/**
	 * Null unless the two-argument constructor is used; it is passed as is to Common.get for the
	 * token and user id.
	 */
	private Context context = null;
	private Handler handler = null;
	private LoaderUpdateUserBaseInfoThread loaderUpdateUserBaseInfoThread;


	public AsynUserLoader() {

	}

	public AsynUserLoader(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public AsynUserLoader(Handler handler) {
		this.handler = handler;
	}

	
	//更新用户基本信息
	public void updateUserBaseInfo(String strName1,String strValue1,String strName2,String strValue2,String strName3,String strValue3) {
		loaderUpdateUserBaseInfoThread = new LoaderUpdateUserBaseInfoThread(strName1, strValue1,strName2, strValue2,strName3, strValue3);
		loaderUpdateUserBaseInfoThread.start();
	}
	
	
	/**
	 * 更新用户基本信息、可更新最多3个
	 */
	private class LoaderUpdateUserBaseInfoThread extends Thread {

		private String strName1;
		private String strValue1;
		private String strName2;
		private String strValue2;
		private String strName3;
		private String strValue3;

		
		public LoaderUpdateUserBaseInfoThread(String strName1,String strValue1,String strName2,String strValue2,String strName3,String strValue3) {
			this.strName1 = strName1;
			this.strValue1 = strValue1;
			this.strName2 = strName2;
			this.strValue2 = strValue2;
			this.strName3 = strName3;
			this.strValue3 = strValue3;

		}

		@Override
		public void run() {
			Message message = new Message();

			try {
				String result;

				String url = Common.updateUserInfo;
				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

				map.put("accesstoken",Common.get(context, "commonApiAuthToken"));
				map.put("uid",Common.get(context, "commonUserId"));
				// A name of "" drops that pair, while a null name throws and ends as update
				// failure through the outer catch.
				if(!strName1.equals(""))
					map.put(strName1, strValue1);
				if(!strName2.equals(""))
					map.put(strName2, strValue2);
				if(!strName3.equals(""))
					map.put(strName3, strValue3);
				result = Common.httpRequsetForServerByPost(url, map);

				if (StringUtils.isNotEmpty(result)) {
					JSONObject json = new JSONObject(result);
					String code = json.getString("code");

					if (StringUtils.isNotEmpty(code)) {
						// On code 0 or 200, obj is data.age as a string, or null when data or age
						// is absent or unreadable.
						if ("0".equals(code) || "200".equals(code)) {
							String age = null;
							if (json.has("data")) {
								try {
									JSONObject dataObj = json.getJSONObject("data");
									if (dataObj != null && dataObj.has("age")) {
										age = dataObj.getString("age");
									}
								} catch (Exception e) {
								}
							}
							message.what = Common.meiHttpRequestSuccess;
							message.obj = age;
						} else if (json.getString("code") == "1004"
								|| json.getString("code").equals("1004")) {// 令牌过期
							// Code 1004 sends the login-expired broadcast and returns, but finally
							// still sends the message with what 0 and obj null.
							LoginOverReceiver.sendLoginOverdueBroadcastByApi(MeiApplication.getContext());
							return;
						} else {
							message.what = Common.meiHttpRequestError;
							message.obj = json.getString("msg");
						}
					}else{
						message.what = Common.meiHttpRequestError;
						message.obj = MeiApplication.getContext().getString(R.string.update_failure);
					}
				}
			} catch (Exception e) {
				message.what = Common.meiHttpRequestError;
				message.obj = MeiApplication.getContext().getString(R.string.update_failure);
			} finally {
				// An empty reply also reaches this point, with what 0 and obj null.
				if (handler != null) {
					handler.sendMessage(message);
				}
			}

		}

	}


}
