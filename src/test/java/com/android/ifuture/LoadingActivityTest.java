/*
 * Drives LoadingActivity through both launch paths. On a first launch, the guide pager shows and
 * finishing it opens MainActivity at once. On a later launch, saved stocks are fetched and
 * MainActivity opens after a delay. Preferences are written before the activity is built so its
 * setup sees them. savedStocks reads back the stock ids stored in the database for one account.
 */
package com.android.ifuture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.ifuture.db.dao.DatabaseHelper;
import com.android.ifuture.entity.MyStockVO;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

	@Rule
	public final AppHost host = new AppHost();

	static List<String> savedStocks(String account) {
		List<String> ids = new ArrayList<String>();
		for (MyStockVO item : DatabaseHelper.getMyStockList(DatabaseHelper.open(RuntimeEnvironment.getApplication()), account)) {
			ids.add(item.getStockId());
		}
		return ids;
	}

	@Test
	public void firstLaunchSeedsDefaultStocksAndOpensMainAtOnce() throws Exception {
		AppHost.prefs().edit().putString("ACCOUNT", "guest").commit();
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.navviewpager);
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(4, pager.getAdapter().getCount());

		AppHost.tapThroughGuide(activity);
		// Tapping the last guide page finishes the activity without the two-second wait shown in
		// the later-launch test.
		AppHost.until(() -> activity.isFinishing());

		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// A first launch stores four default stocks under the account set above.
		assertEquals(List.of("TTAG", "TTPT", "TTPD", "TTNI"), savedStocks("guest"));
		// The flag now reads N, the value the later-launch test sets in order to take that path.
		assertEquals("N", AppHost.prefs().getString("IS_FIRST_TIME_LAUNCH", ""));
	}

	@Test
	public void laterLaunchOpensMainAfterTwoSecondsAndAddsSavedStocks() throws Exception {
		AppHost.prefs().edit().putString("IS_FIRST_TIME_LAUNCH", "N").putString("ACCOUNT", "13800000000").commit();
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
		// The saved-stock fetch runs in retrieveDataTask, and the looper runs until that task has
		// finished.
		AppHost.until(() -> activity.retrieveDataTask.getStatus() == AsyncTask.Status.FINISHED);
		// The server's saved stocks for this account are written to the database under it.
		assertEquals(List.of("AUTD", "CU"), savedStocks("13800000000"));

		// After 1900ms nothing has started. A further 200ms passes the two-second mark, and
		// MainActivity is then started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
