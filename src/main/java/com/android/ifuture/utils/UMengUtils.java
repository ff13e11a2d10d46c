/*
 * Handles app update checks and sharing. checkUpdate passes the context to
 * UmengUpdateAgent.update, and showSharePanel sends plain text through the system share chooser.
 * The constructor stores nothing, so instances hold no state.
 */
package com.android.ifuture.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.update.UmengUpdateAgent;

/**
 * 友盟：检查更新和分享
 */
public class UMengUtils {

	public UMengUtils(Context context) {
	}

	/**
	 * 检查更新；isManual 为 false 时是启动时的自动检查
	 */
	public static void checkUpdate(Context context, boolean isManual) {
		UmengUpdateAgent.update(context);
	}

	public void showSharePanel(Activity activity, String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, content);
		activity.startActivity(Intent.createChooser(intent, null));
	}
}
