/*
 * Hosts the quote, news and exclusive pages as fragments in R.id.content and switches between them
 * from the bottom tab bar. onCreate stores a shared AQuery and the screen size in static fields
 * for other code to read. It then adds every fragment in one transaction and lets showTab hide all
 * but the first. fragments and tabIds are matched by index, so the two arrays must keep the same
 * length and order.
 */
package com.android.ifuture;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import com.android.ifuture.fragment.IFutureHomeFragment;
import com.android.ifuture.fragment.IFutureNewsFragment;
import com.android.ifuture.fragment.IFutureVIPNewsFragment;
import com.android.ifuture.utils.Constants;
import com.androidquery.AQuery;

/**
 * 主界面：行情、资讯、独家三页，底部一栏切换
 */
public class MainActivity extends Activity {

	public static AQuery aQuery;

	private final Fragment[] fragments = { new IFutureHomeFragment(), new IFutureNewsFragment(),
			new IFutureVIPNewsFragment(Constants.NEWS_CATEGORY_OT01) };
	private final int[] tabIds = { R.id.tab_quote, R.id.tab_news, R.id.tab_vip };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The framework only accepts window features before content is set, so this has to run
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		aQuery = new AQuery(this);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		Constants.DEVICE_WIDTH = metrics.widthPixels;
		Constants.DEVICE_HEIGHT = metrics.heightPixels;
		setContentView(R.layout.activity_main);

		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			transaction.add(R.id.content, fragments[i]);
			// Copied into a final local so that each listener keeps its own tab number.
			final int index = i;
			findViewById(tabIds[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
		}
		transaction.commit();
		showTab(0);
	}

	private void showTab(int index) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i == index) {
				transaction.show(fragments[i]);
			} else {
				transaction.hide(fragments[i]);
			}
			// The selected state on the tab view is kept in step with the visible fragment.
			findViewById(tabIds[i]).setSelected(i == index);
		}
		transaction.commit();
	}
}
