// Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface), which no served package
// offers: only the lifecycle calls the app makes, with no push service behind them.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
