/*
 * Reacts to audio-routing and network broadcasts: becoming noisy releases all video players, and
 * any of three network actions refreshes the static Wi-Fi and connection flags, sets LogBuild's IP
 * when connected and updates VideoAutoPlayMgr. When connected and no check is pending, a
 * ThreadManager task waits 6 seconds, pings, and posts a NET_STATE_CHANGE EventMessage on EventBus
 * only if the ping succeeds.
 */
package com.mirivel.wowo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.logcollect.LogBuild;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.JCVideoPlayer;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.VideoAutoPlayMgr;
import com.mirivel.wowo.net.ThreadManager;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

public class CMReveiver extends BroadcastReceiver {

	private static final String TAG = "CMReveiver";

	public static final String NET_STATE_CHANGE = "net_state_change";

	/**
	 * Static and app-wide; it reads as connected until checkIsWifi first runs.
	 */
	public static boolean NET_IS_CONNECT = true;

	public static boolean NET_IS_WIFI = false;

	public static boolean isNetIsWifi() {
		return NET_IS_WIFI;
	}

	public static void setNetIsWifi(boolean isWifi) {
		NET_IS_WIFI = isWifi;
	}

	/**
	 * Set before the delayed check starts and cleared when it ends, so broadcasts during the
	 * 6-second wait start no further pings.
	 */
	private static boolean mCheckingNetTime;

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (!AppBroadcastReceiver.checkIsValidity(intent)) {
			return;
		}
		// Maps the action to a code so the three network actions share one case; any other action
		// stays -1 and does nothing.
		int action = -1;
		String in_action = intent.getAction();
		switch (in_action) {
			case AudioManager.ACTION_AUDIO_BECOMING_NOISY:
				action = 0;
				break;
			case ConnectivityManager.CONNECTIVITY_ACTION:
				action = 1;
				break;
			case WifiManager.NETWORK_STATE_CHANGED_ACTION:
				action = 2;
				break;
			case WifiManager.WIFI_STATE_CHANGED_ACTION:
				action = 3;
				break;
		}
		switch (action) {
			case 0://声音传出设备改变监听
				JCVideoPlayer.releaseAllVideos();	//暂停视频的播放
				break;
			case 1://检测当前网络是否有改变
			case 2:
			case 3:
				LogUtils.v(TAG, "net change:" + in_action);
				checkIsWifi(context);
				if(NET_IS_CONNECT) {
					LogBuild.setIP();
				}
				if(!mCheckingNetTime && NetworkUtils.isConnected(context)) {
					mCheckingNetTime = true;
					ThreadManager.execute(() -> {
						SystemClock.sleep(6000);
						boolean availableByPing = NetworkUtils.isAvailableByPing(context);
						if(availableByPing) {
							EventBus.getDefault().post(new EventMessage(NET_STATE_CHANGE));
						}
						mCheckingNetTime = false;
						LogUtils.v(TAG, "availableByPing:" + availableByPing);
					});
				}
				VideoAutoPlayMgr.get().updateNet();
				break;
		}

	}

	public static void checkIsWifi(Context context) {
		setNetIsWifi(NetworkUtils.isWifiConnected(context));
		NET_IS_CONNECT = NetworkUtils.isConnected(context);
	}

}
