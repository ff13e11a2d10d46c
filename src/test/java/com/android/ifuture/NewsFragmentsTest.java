/*
 * Checks the news and exclusive-news tabs of MainActivity: what their lists show from the server
 * and the database, the category buttons, pull-to-refresh, and the fallback when the server is
 * down. listedIds reads the ids held by a tab's list adapter. pullDown sends a down, move and up
 * gesture that the test relies on being a pull long enough to refresh.
 */
package com.android.ifuture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ifuture.db.dao.DatabaseHelper;
import com.android.ifuture.entity.VIPNewsVO;
import com.android.ifuture.fragment.IFutureNewsFragment;
import com.android.ifuture.fragment.IFutureVIPNewsFragment;
import com.android.ifuture.utils.DateProcess;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentsTest {

	@Rule
	public final AppHost host = new AppHost();

	static List<String> listedIds(View tab) {
		ListAdapter adapter = ((ListView) tab.findViewById(R.id.news_listview)).getAdapter();
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Null items are skipped, so only news entries are counted.
			if (adapter.getItem(i) != null) {
				ids.add(((VIPNewsVO) adapter.getItem(i)).getId());
			}
		}
		return ids;
	}

	static void pullDown(ListView list) {
		long now = SystemClock.uptimeMillis();
		// All three events share one down time. y goes from 10 to 300, so both the move and the
		// release are 290 pixels below the start.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, 300, 0));
	}

	@Test
	public void newsTabListsTodaysNewsFiltersFromCacheAndPullsNewerOnTop() throws Exception {
		MainActivity activity = MainActivityTest.launch();
		activity.findViewById(R.id.tab_news).performClick();
		View tab = MainActivityTest.fragment(activity, IFutureNewsFragment.class).getView();
		// Today's news arrives newest first. N3 and N4 belong to the other category and are not
		// listed yet.
		AppHost.until(() -> listedIds(tab).equals(List.of("N5", "N2", "N1")));

		// The data button switches to the other category. The list is checked at once with no
		// wait, so it is filled from what is already stored.
		tab.findViewById(R.id.btn_data).performClick();
		assertEquals(List.of("N4", "N3"), listedIds(tab));
		tab.findViewById(R.id.btn_news).performClick();

		// Inserts N6, timed 2359, at the head of the news array in the server's data file, so the
		// next request returns it. The pull must then place it on top.
		AppHost.editData("\"news\": [", "\"news\": [{\"id\": \"N6\", \"category\": \"NC01\", \"title\": \"t\", \"content\": \"c\", \"time\": \"2359\"},");
		pullDown((ListView) tab.findViewById(R.id.news_listview));
		AppHost.until(() -> listedIds(tab).equals(List.of("N6", "N5", "N2", "N1")));
	}

	@Test
	public void exclusiveTabListsEachCategoryUnderTheAgentsHeader() throws Exception {
		// The agent name is stored before launch, and the tab header shows it followed by 独家.
		AppHost.prefs().edit().putString("USER_AGENT_NAME", "中信").commit();
		MainActivity activity = MainActivityTest.launch();
		View tab = MainActivityTest.fragment(activity, IFutureVIPNewsFragment.class).getView();
		assertEquals("中信独家", ((TextView) tab.findViewById(R.id.text_header)).getText().toString());
		AppHost.until(() -> listedIds(tab).equals(List.of("O2", "O1")));

		// The notice button switches the category, and the list then holds only that category's
		// item.
		tab.findViewById(R.id.btn_notice).performClick();
		AppHost.until(() -> listedIds(tab).equals(List.of("O3")));
		// The current time, in DateProcess's default form, is stored under last_time_4_vipnews.
		assertEquals(new DateProcess().getDefaultCurrentTime(), AppHost.prefs().getString("last_time_4_vipnews", ""));
	}

	@Test
	public void exclusiveTabWithoutServerShowsAtMostTwentyCachedRowsOrTheNoDataIcon() throws Exception {
		AppHost.stopServer();
		List<VIPNewsVO> cached = new ArrayList<VIPNewsVO>();
		for (int i = 10; i < 35; i++) {
			VIPNewsVO item = new VIPNewsVO();
			item.setId("C" + i);
			// Times run from 0810 to 0834 on today's date, so C34 is the newest of the 25 rows.
			item.setTime(DateProcess.getTodayDateString() + "08" + i);
			cached.add(item);
		}
		DatabaseHelper.insertVIPNewsVO(DatabaseHelper.open(RuntimeEnvironment.getApplication()), cached, "NT02", "OT01");
		// AsyncTasks are queued on this executor and run only when runAll is called. This lets the
		// test look at the list between the cache load and the failed request.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		MainActivity activity = MainActivityTest.launch();
		View tab = MainActivityTest.fragment(activity, IFutureVIPNewsFragment.class).getView();
		// While the server is asked, the cached rows show.
		assertEquals(25, listedIds(tab).size());
		background.runAll();
		// After the failed request, the list shows at most 20 cached rows, newest first.
		AppHost.until(() -> listedIds(tab).size() == 20);
		assertEquals("C34", listedIds(tab).get(0));

		// Nothing is stored for the analysis category, so after its failed request the list is
		// empty and the no-data icon shows.
		tab.findViewById(R.id.btn_analysis).performClick();
		background.runAll();
		AppHost.until(() -> tab.findViewById(R.id.icon_nodata).getVisibility() == View.VISIBLE);
		assertEquals(List.of(), listedIds(tab));
	}
}
