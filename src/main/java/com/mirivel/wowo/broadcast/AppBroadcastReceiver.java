/*
 * Registers as one receiver for audio-becoming-noisy, connectivity and download-complete
 * broadcasts and hands each intent that has an action, in list order, to a CMReveiver and a
 * DownloadReceiver; getIntentFilter gives the actions to register it with.
 */
package com.mirivel.wowo.broadcast;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;

import com.mirivel.wowo.android.fm.receiver.DownloadReceiver;
import com.mirivel.wowo.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**	监听网络状态变化的广播和耳机插入拔出情况
 */
public class 	AppBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "AppBroadcastReceiver";

	private List<BroadcastReceiver> mBroadcastReceiver = new ArrayList<>();

	/**
	 * The order added here is the order in which the delegates see each broadcast.
	 */
	public AppBroadcastReceiver() {
		mBroadcastReceiver.add(new CMReveiver());
		mBroadcastReceiver.add(new DownloadReceiver());
	}

	public static IntentFilter getIntentFilter() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);// 声音传出设备改变监听
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);// 网络连接变化
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		return filter;
	}

	/** 验证Intent的合法性 */
	public static boolean checkIsValidity(Intent intent) {
		// Intents without an action are rejected, since CMReveiver switches on the action string.
		if (intent == null || intent.getAction() == null)
			return false;
		return true;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(mBroadcastReceiver == null || !checkIsValidity(intent))
			return;
		LogUtils.v(TAG, "onReceive:" + intent.getAction());
		for (BroadcastReceiver b : mBroadcastReceiver) {
			if(b != null)
				b.onReceive(context, intent);
		}
	}

}
