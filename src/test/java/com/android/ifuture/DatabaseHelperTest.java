/*
 * Exercises DatabaseHelper against the app database under Robolectric. It covers home quotes
 * grouped by bourse code, saved stocks per account, and news filtered by type, category and time
 * window. Small builders make value objects carrying only the fields a test needs. ids flattens
 * any result list into strings, so each check is a one-line list comparison.
 */
package com.android.ifuture;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.android.ifuture.db.dao.DatabaseHelper;
import com.android.ifuture.entity.MyStockVO;
import com.android.ifuture.entity.StockVO;
import com.android.ifuture.entity.VIPNewsVO;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	private final SQLiteDatabase db = DatabaseHelper.open(RuntimeEnvironment.getApplication());

	static List<StockVO> quotes(String... ids) {
		List<StockVO> list = new ArrayList<StockVO>();
		for (String id : ids) {
			StockVO item = new StockVO();
			item.setStockId(id);
			list.add(item);
		}
		return list;
	}

	/**
	 * Takes id and name pairs, so the argument count must be even.
	 */
	static List<MyStockVO> stocks(String... idAndNames) {
		List<MyStockVO> list = new ArrayList<MyStockVO>();
		for (int i = 0; i < idAndNames.length; i += 2) {
			MyStockVO item = new MyStockVO();
			item.setStockId(idAndNames[i]);
			item.setStockName(idAndNames[i + 1]);
			list.add(item);
		}
		return list;
	}

	static VIPNewsVO news(String id, String category, String time) {
		VIPNewsVO item = new VIPNewsVO();
		item.setId(id);
		item.setCategory(category);
		item.setTime(time);
		return item;
	}

	/**
	 * A StockVO gives its id, and a MyStockVO gives id/name, so name changes show up in the
	 * comparison. Any other item is cast to VIPNewsVO and gives its id.
	 */
	static List<String> ids(List<?> items) {
		List<String> ids = new ArrayList<String>();
		for (Object item : items) {
			ids.add(item instanceof StockVO ? ((StockVO) item).getStockId()
					: item instanceof MyStockVO ? ((MyStockVO) item).getStockId() + "/" + ((MyStockVO) item).getStockName()
					: ((VIPNewsVO) item).getId());
		}
		return ids;
	}

	@Test
	public void insertHomeReplacesOnlyItsCodesRowsInOrder() {
		DatabaseHelper.insertHome(db, quotes("XHAU", "XHAG"), "-1");
		DatabaseHelper.insertHome(db, quotes("A", "B"), "0");
		// The second insert for code 0 replaces that code's rows entirely: B is gone and A now
		// follows C. Rows under code -1 are left as they were.
		DatabaseHelper.insertHome(db, quotes("C", "A"), "0");
		assertEquals(List.of("C", "A"), ids(DatabaseHelper.getHomeItemByBourseCode(db, "0")));
		assertEquals(List.of("XHAU", "XHAG"), ids(DatabaseHelper.getHomeItemByBourseCode(db, "-1")));
	}

	@Test
	public void myStocksKeepOneRowPerAccountAndStock() {
		DatabaseHelper.insertMyStockVO(db, stocks("TTAG", "白银", "TTPT", "铂金"), "a");
		// Saving TTAG again for account a replaces its name and moves it after TTPT, leaving one
		// row per account and stock. Account b's row is kept apart.
		DatabaseHelper.insertMyStockVO(db, stocks("TTAG", "天通白银"), "a");
		DatabaseHelper.insertMyStockVO(db, stocks("CU", "沪铜"), "b");
		assertEquals(List.of("TTPT/铂金", "TTAG/天通白银"), ids(DatabaseHelper.getMyStockList(db, "a")));
		assertEquals(List.of("CU/沪铜"), ids(DatabaseHelper.getMyStockList(db, "b")));
	}

	@Test
	public void newsListsFilterByTypeCategoryAndTimeNewestFirst() {
		// Times are yyyyMMddHHmm strings, and the window queries take from and to bounds in the
		// same form.
		List<VIPNewsVO> news = List.of(news("N1", "NC01", "202601010900"), news("N2", "NC03", "202601011000"),
				news("N3", "NC01", "202601020900"), news("N4", "NC02", "202601010800"));
		for (VIPNewsVO item : news) {
			item.setType("NT01");
		}
		DatabaseHelper.insertNewsVO(db, news);
		DatabaseHelper.insertVIPNewsVO(db, List.of(news("O1", null, "202601010930")), "NT02", "OT01");
		DatabaseHelper.insertVIPNewsVO(db, List.of(news("O2", null, "202601010940")), "NT02", "OT02");

		// Of the four NT01 items, N3 falls on the next day and is left out. The rest come newest
		// first regardless of category: N2 at 10:00, N1 at 09:00 and N4 at 08:00.
		assertEquals(List.of("N2", "N1", "N4"), ids(DatabaseHelper.getNewsVOList(db, "NT01", "202601010000", "202601012359")));
		// The VIP query also filters by its second code, so O2, stored under OT02, is not
		// returned. The next day's window finds nothing.
		assertEquals(List.of("O1"), ids(DatabaseHelper.getVIPNewsVOList(db, "NT02", "OT01", "202601010000", "202601012359")));
		assertEquals(List.of(), ids(DatabaseHelper.getVIPNewsVOList(db, "NT02", "OT01", "202601020000", "202601022359")));
	}
}
