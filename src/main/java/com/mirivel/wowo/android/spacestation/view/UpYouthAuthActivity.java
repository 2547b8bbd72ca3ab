/*
 * Web screen that opens only for logged-in users and exposes itself to page JavaScript under the
 * name "wst". When the page calls loadUserInfo, the activity answers half a second later by
 * running the page's onReceiveUserInfo with the server URL, user id and access token joined by
 * commas.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.qrcode.WebActivity;

public class UpYouthAuthActivity extends WebActivity {

	private static final String TAG = "UpYouthAuthActivity";

	private Handler mHandler = new Handler();

	public static void toNative(Context context, String RESULT){
		// Returns without starting anything when the user is not logged in.
		if (!Utils.isLogin(context)) return;
		Intent intent = new Intent(context, UpYouthAuthActivity.class);
		intent.putExtra("hideRight", true);
		intent.putExtra("RESULT", RESULT);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setWindowStatusBarColor(0xFF000000);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
		// The interface is added after every loadUrl call, so each page this activity loads can
		// reach loadUserInfo.
		mWebView.addJavascriptInterface(this, "wst");
	}


	@JavascriptInterface
	public void loadUserInfo() {
		// JavascriptInterface methods run on a WebView background thread, while WebView calls
		// belong on the UI thread; mHandler was created with the activity on the main thread, so
		// posting through it moves the reply there.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The three values are sent as one quoted string, so the page has to split it on
				// commas, e.g. "url,42,token".
				String server_url = Common.NEW_SERVER_API_URL + "," + UserUtils.getUserId(getContext()) +
						"," + UserUtils.getUserAccessToKen(getContext());
				String loadJS = "javascript:onReceiveUserInfo('" + server_url + "')";
				mWebView.loadUrl(loadJS);
			}
		}, 500);
	}

	@Override
	protected boolean canSetWhileMode() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_space_up_youth_auth;
	}

	@Override
	protected boolean isUseCache() {
		return false;
	}
}
