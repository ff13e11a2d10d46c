/*
 * Launches MainActivity against the local API server and checks tab switching, the index header,
 * the quote pages with their bourse strip, the cached fallback without a server, the notification
 * popup, sharing, and font changes. Static helpers find a fragment by type, find a view by its
 * exact text, and read the quotes shown on the pager's list pages. NewsFragmentsTest reuses launch
 * and fragment.
 */
package com.android.ifuture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ifuture.db.dao.DatabaseHelper;
import com.android.ifuture.entity.BourseVO;
import com.android.ifuture.entity.MyStockVO;
import com.android.ifuture.entity.StockVO;
import com.android.ifuture.fragment.IFutureHomeFragment;
import com.android.ifuture.fragment.IFutureNewsFragment;
import com.android.ifuture.fragment.IFutureVIPNewsFragment;
import com.android.ifuture.utils.Constants;
import com.android.ifuture.view.MyPopupView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public final AppHost host = new AppHost();

	/**
	 * Builds the activity through Robolectric's full setup, using whatever preferences and
	 * database rows the test prepared first.
	 */
	static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Returns the first fragment of the given type, or null if there is none. All three tab
	 * fragments are present from the start and are shown or hidden, as tabsSwitchFragments checks.
	 */
	static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
		for (Fragment fragment : activity.getFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return type.cast(fragment);
			}
		}
		return null;
	}

	/**
	 * Depth-first search that returns the first TextView, or subclass such as a Button, whose text
	 * equals the string exactly. Returns null if none matches.
	 */
	static View viewWithText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The quotes listed on the pages that the quote pager holds now. */
	static List<StockVO> listedQuotes(ViewPager pager) {
		// Reads only the pages the pager holds as children now, so pages it has not created or has
		// dropped are not counted. Each child is cast to ListView.
		List<StockVO> quotes = new ArrayList<StockVO>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListAdapter adapter = ((ListView) pager.getChildAt(i)).getAdapter();
			for (int j = 0; j < adapter.getCount(); j++) {
				quotes.add((StockVO) adapter.getItem(j));
			}
		}
		return quotes;
	}

	static List<String> names(List<StockVO> quotes) {
		List<String> names = new ArrayList<String>();
		for (StockVO quote : quotes) {
			names.add(quote.getName());
		}
		return names;
	}

	@Test
	public void tabsSwitchFragments() throws Exception {
		MainActivity activity = launch();
		// Launching also sets the static aQuery instance and the device width constant.
		assertNotNull(MainActivity.aQuery);
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, Constants.DEVICE_WIDTH);
		Fragment home = fragment(activity, IFutureHomeFragment.class);
		Fragment news = fragment(activity, IFutureNewsFragment.class);
		Fragment vip = fragment(activity, IFutureVIPNewsFragment.class);
		// At start the home tab is shown, and the other two fragments exist but are hidden.
		assertTrue(home.isVisible() && news.isHidden() && vip.isHidden());

		activity.findViewById(R.id.tab_news).performClick();
		// Idling the main looper lets the fragment transaction commit before visibility is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(news.isVisible() && home.isHidden() && vip.isHidden());

		activity.findViewById(R.id.tab_vip).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(vip.isVisible() && home.isHidden() && news.isHidden());
	}

	@Test
	public void headerShowsIndicesAndOpensTheirChart() throws Exception {
		MainActivity activity = launch();
		TextView price1 = activity.findViewById(R.id.price1);
		TextView price2 = activity.findViewById(R.id.price2);
		// The header fields are filled after launch, so the looper runs until the fourth price has
		// text before the others are read.
		AppHost.until(() -> ((TextView) activity.findViewById(R.id.price4)).length() > 0);

		// The first price must start with 165 and be red. The second must start with 31. and be
		// green. mp2 must read as a negative percentage with two decimals, such as -1.25%.
		assertTrue(price1.getText().toString().startsWith("165"));
		assertEquals(activity.getColor(R.color.red), price1.getCurrentTextColor());
		assertTrue(price2.getText().toString().startsWith("31."));
		assertEquals(activity.getColor(R.color.green), price2.getCurrentTextColor());
		assertTrue(((TextView) activity.findViewById(R.id.mp2)).getText().toString().matches("-\\d+\\.\\d\\d%"));

		// Tapping the first index opens ChartActivity with that index's id and name as extras.
		activity.findViewById(R.id.iron1).performClick();
		Intent chart = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChartActivity.class.getName(), chart.getComponent().getClassName());
		assertEquals("XHAU", chart.getStringExtra("stockId"));
		assertEquals("黄金指数", chart.getStringExtra("stockName"));
	}

	@Test
	public void quotePagesListSavedStocksAndExchangesAndFollowTheStrip() throws Exception {
		List<MyStockVO> saved = new ArrayList<MyStockVO>();
		// The saved stocks and the account are stored before launch, so the first quote page lists
		// this account's stocks.
		for (String id : new String[] { "AUTD", "CU" }) {
			MyStockVO stock = new MyStockVO();
			stock.setStockId(id);
			saved.add(stock);
		}
		DatabaseHelper.insertMyStockVO(DatabaseHelper.open(RuntimeEnvironment.getApplication()), saved, "13800000000");
		AppHost.prefs().edit().putString("ACCOUNT", "13800000000").commit();
		MainActivity activity = launch();
		ViewPager pager = activity.findViewById(R.id.viewpager);
		ViewPager strip = activity.findViewById(R.id.navviewpager);
		// The ids AUTD and CU are shown by the names the server gives them. The wait ends only
		// when the held pages list exactly these two names, in order.
		AppHost.until(() -> names(listedQuotes(pager)).equals(List.of("黄金T+D", "沪铜")));

		// The next refresh tick marks a moved price against the one shown before.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Constants.REFRESH_DURATION));
		AppHost.until(() -> !listedQuotes(pager).get(0).getSellPrice().equals(listedQuotes(pager).get(0).getPreviousSellPrice()));
		ListView homePage = (ListView) pager.getChildAt(0);
		// The row is built fresh from the adapter, so its price background reflects the marked
		// move.
		View row = homePage.getAdapter().getView(0, null, homePage);
		assertEquals(activity.getColor(R.color.red), ((ColorDrawable) row.findViewById(R.id.price).getBackground()).getColor());

		// Tapping a bourse name on the strip moves the quote pager to that bourse's page, index 2
		// here, whose list then holds that bourse's quotes.
		viewWithText(strip, "上海黄金").performClick();
		AppHost.until(() -> names(listedQuotes(pager)).contains("白银T+D"));
		assertEquals(2, pager.getCurrentItem());

		// Moving the other way also works: quote page 4 moves the strip to its item 1 and colours
		// that bourse's name red.
		pager.setCurrentItem(4);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, strip.getCurrentItem());
		assertEquals(activity.getColor(R.color.red), ((TextView) viewWithText(strip, "上海期货")).getCurrentTextColor());
	}

	@Test
	public void withoutServerHomeShowsCachedExchangesAndHeader() throws Exception {
		AppHost.stopServer();
		// With the server stopped, a bourse and an XHAU quote are stored directly. The quote goes
		// under code -1, the code used for the index quotes in DatabaseHelperTest. The launch must
		// then show both from the database alone.
		SQLiteDatabase db = DatabaseHelper.open(RuntimeEnvironment.getApplication());
		BourseVO bourse = new BourseVO();
		bourse.setBourseCode("BS09");
		bourse.setBourseName("缓存交易所");
		DatabaseHelper.insertBourseList(db, List.of(bourse));
		StockVO gold = new StockVO();
		gold.setStockId("XHAU");
		gold.setSellPrice("1600.00");
		DatabaseHelper.insertHome(db, List.of(gold), "-1");
		MainActivity activity = launch();
		assertNotNull(viewWithText(activity.findViewById(R.id.navviewpager), "缓存交易所"));
		assertEquals("1600.00", ((TextView) activity.findViewById(R.id.price1)).getText().toString());
	}

	@Test
	public void notificationWithUrlOpensPopupThatCancelCloses() throws Exception {
		// The agent code is stored before launch, and the test then expects exactly two
		// notification rows.
		AppHost.prefs().edit().putString("USER_AGENT_CODE", "A001").commit();
		MainActivity activity = launch();
		LinearLayout rows = activity.findViewById(R.id.notification_layout);
		AppHost.until(() -> rows.getChildCount() == 2);

		// Tapping the second row opens no dialog. Only the first row opens the MyPopupView checked
		// below.
		rows.getChildAt(1).performClick();
		assertNull(ShadowDialog.getLatestDialog());
		rows.getChildAt(0).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup instanceof MyPopupView && popup.isShowing());
		ImageView img = popup.findViewById(R.id.img);
		// The popup's image is set after the dialog shows, so the looper runs until a drawable is
		// present.
		AppHost.until(() -> img.getDrawable() != null);

		popup.findViewById(R.id.btn_cancel).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void shareLayoutOpensShareChooserWithItsText() throws Exception {
		MainActivity activity = launch();
		// The share layout starts a chooser that wraps a send intent carrying the fixed text
		// checked below.
		activity.findViewById(R.id.share_layout).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("www.baidu.com", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void changeFontsSetsTheAppFontOnNestedTextViews() {
		Context context = RuntimeEnvironment.getApplication();
		LinearLayout root = new LinearLayout(context);
		LinearLayout inner = new LinearLayout(context);
		TextView text = new TextView(context);
		inner.addView(text);
		root.addView(inner);
		// changeFonts walks nested groups, so a TextView two levels down still gets a typeface
		// other than the default.
		IFutureHomeFragment.changeFonts(root, context);
		assertNotNull(text.getTypeface());
		assertNotEquals(Typeface.DEFAULT, text.getTypeface());
	}
}
