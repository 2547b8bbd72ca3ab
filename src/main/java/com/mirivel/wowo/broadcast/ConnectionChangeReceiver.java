/*
 * Reads the mobile and Wi-Fi NetworkInfo on each broadcast and sends a NoHaveNetWork broadcast
 * both when either network is connected and when neither is; the not-connected case also sends an
 * ordered common_have_network_for_pub_broadcast intent. When both infos are null nothing is sent.
 */
package com.mirivel.wowo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Either getNetworkInfo result is null when the device reports no network of that type.
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// If one info is null and the other exists but is disconnected, the loss of network is
		// still sent.
		if (wifiNetInfo == null && mobNetInfo == null) {
			/* 无网络：可以加对应提示语 */
			return;
		} else if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
			/* 有wifi网络 */
			netConnect(context);
		} else if (mobNetInfo != null && mobNetInfo.isConnected()) {
			/*有网络*/
			netConnect(context);
		} else {
			/*无网络*/
			netNotConnect(context);
		}
	}
	
	private void netConnect(Context context){
		Intent intent = new Intent();
		intent.setAction("NoHaveNetWork");
		context.sendBroadcast(intent);

	}
	private void netNotConnect(Context context){
		Intent intent = new Intent();
		intent.setAction("NoHaveNetWork");
		context.sendBroadcast(intent);
		// Sent ordered with no required permission, so receivers get it one at a time by priority.
		context.sendOrderedBroadcast(new Intent("common_have_network_for_pub_broadcast"), null);
	}

}
