// Stand-in for the UMeng update SDK (com.umeng.update.UmengUpdateAgent), which no served package
// offers: the check always finds no update, so nothing is shown or downloaded.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
