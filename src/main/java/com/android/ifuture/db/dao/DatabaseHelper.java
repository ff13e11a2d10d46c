/*
 * Keeps the local cache in one SQLite file. open builds a single helper lazily and returns its
 * writable database, and static insert and get pairs move entity lists in and out of five tables.
 * Each writer runs its batch in one transaction, so an exception on any row rolls back the whole
 * batch. Readers order by rowid, or by time for news. Some writers replace a whole group of rows
 * (the exchanges, or one home code); the others upsert by primary key.
 */
package com.android.ifuture.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.ifuture.entity.BourseVO;
import com.android.ifuture.entity.MyStockVO;
import com.android.ifuture.entity.StockVO;
import com.android.ifuture.entity.VIPNewsVO;
import com.android.ifuture.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地缓存：自选、交易所、品种、首页行情和新闻
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "ifuture.db";
	/**
	 * Cached helper, shared by every caller of open and replaced only when the application context
	 * differs.
	 */
	private static DatabaseHelper helper;
	private final Context context;

	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	/**
	 * 打开数据库，同一应用共用一个连接
	 */
	public static synchronized SQLiteDatabase open(Context context) {
		// Using the application context means the cached helper never holds on to an Activity.
		Context app = context.getApplicationContext();
		if (helper == null || helper.context != app) {
			helper = new DatabaseHelper(app);
		}
		// SQLiteOpenHelper caches the opened database, so repeated calls on the same helper return
		// the same connection.
		return helper.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The composite key lets a stock be saved once per account; saving it again replaces that
		// row.
		db.execSQL("CREATE TABLE " + Constants.TB_MY_STOCK
				+ " (account TEXT, stock_id TEXT, bourse_code TEXT, stock_name TEXT, PRIMARY KEY (account, stock_id))");
		// The key is exchange plus stock id, so the same id may exist under several exchanges.
		db.execSQL("CREATE TABLE " + Constants.TB_PRODUCT
				+ " (stock_id TEXT, bourse_code TEXT, stock_name TEXT, PRIMARY KEY (bourse_code, stock_id))");
		// This table has no key, so duplicates are possible; insertBourseList clears it before
		// writing.
		db.execSQL("CREATE TABLE " + Constants.TB_BOURSE + " (bourse_code TEXT, bourse_name TEXT)");
		// code: "0" 自选, "-1" 头部指数, 其余为交易所代码
		db.execSQL("CREATE TABLE " + Constants.TB_HOME
				+ " (code TEXT, stock_id TEXT, name TEXT, sell_price TEXT, margin TEXT, margin_percent TEXT, rise INTEGER, bourse_code TEXT)");
		// id is the primary key, so a news item arriving again with the same id overwrites the
		// stored one.
		db.execSQL("CREATE TABLE " + Constants.TB_NEWS
				+ " (id TEXT PRIMARY KEY, type TEXT, category TEXT, title TEXT, content TEXT, time TEXT)");
	}

	/**
	 * Called only when the version passed to super is higher than the stored one; it stays 1 here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static void insertMyStockVO(SQLiteDatabase db, List<MyStockVO> list, String account) {
		// The transaction is committed only if setTransactionSuccessful runs. An exception skips
		// that call, and endTransaction in finally then rolls back every row of the batch.
		db.beginTransaction();
		try {
			for (MyStockVO item : list) {
				ContentValues values = new ContentValues();
				values.put("account", account);
				values.put("stock_id", item.getStockId());
				values.put("bourse_code", item.getBourseCode());
				values.put("stock_name", item.getStockName());
				// REPLACE means that re-saving an account's stock overwrites its exchange code and
				// name.
				db.insertWithOnConflict(Constants.TB_MY_STOCK, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public static List<MyStockVO> getMyStockList(SQLiteDatabase db, String account) {
		List<MyStockVO> list = new ArrayList<MyStockVO>();
		// Ordering by rowid returns the favourites in the order they were inserted.
		Cursor c = db.query(Constants.TB_MY_STOCK, null, "account=?", new String[] { account }, null, null, "rowid");
		while (c.moveToNext()) {
			MyStockVO item = new MyStockVO();
			item.setAccount(account);
			item.setStockId(c.getString(c.getColumnIndex("stock_id")));
			item.setBourseCode(c.getString(c.getColumnIndex("bourse_code")));
			item.setStockName(c.getString(c.getColumnIndex("stock_name")));
			list.add(item);
		}
		c.close();
		return list;
	}

	/**
	 * 用新的交易所列表替换旧的，保持顺序
	 */
	public static void insertBourseList(SQLiteDatabase db, List<BourseVO> list) {
		db.beginTransaction();
		try {
			// The delete and the inserts share one transaction, so a failure part-way leaves the
			// old list in place.
			db.delete(Constants.TB_BOURSE, null, null);
			for (BourseVO item : list) {
				ContentValues values = new ContentValues();
				values.put("bourse_code", item.getBourseCode());
				values.put("bourse_name", item.getBourseName());
				db.insert(Constants.TB_BOURSE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public static List<BourseVO> getBourseList(SQLiteDatabase db) {
		List<BourseVO> list = new ArrayList<BourseVO>();
		Cursor c = db.query(Constants.TB_BOURSE, null, null, null, null, null, "rowid");
		while (c.moveToNext()) {
			BourseVO item = new BourseVO();
			item.setBourseCode(c.getString(c.getColumnIndex("bourse_code")));
			item.setBourseName(c.getString(c.getColumnIndex("bourse_name")));
			list.add(item);
		}
		c.close();
		return list;
	}

	/**
	 * Upserts products by exchange and stock id. Unlike the exchanges, stored products that are
	 * missing from the new list are kept.
	 */
	public static void insertProduct(SQLiteDatabase db, List<MyStockVO> list) {
		db.beginTransaction();
		try {
			for (MyStockVO item : list) {
				ContentValues values = new ContentValues();
				values.put("stock_id", item.getStockId());
				values.put("bourse_code", item.getBourseCode());
				values.put("stock_name", item.getStockName());
				db.insertWithOnConflict(Constants.TB_PRODUCT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 用新的行情替换该代码下的全部行
	 */
	public static void insertHome(SQLiteDatabase db, List<StockVO> list, String code) {
		db.beginTransaction();
		try {
			// Only rows under this code are cleared. Writing code "0", for example, leaves the
			// header rows and the exchange rows alone.
			db.delete(Constants.TB_HOME, "code=?", new String[] { code });
			for (StockVO item : list) {
				ContentValues values = new ContentValues();
				values.put("code", code);
				values.put("stock_id", item.getStockId());
				values.put("name", item.getName());
				values.put("sell_price", item.getSellPrice());
				values.put("margin", item.getMargin());
				values.put("margin_percent", item.getMarginPercent());
				// The value is stored as 1 or 0, and getHomeItemByBourseCode reads it back as true
				// only when it equals 1.
				values.put("rise", item.isRise() ? 1 : 0);
				values.put("bourse_code", item.getBourseCode());
				db.insert(Constants.TB_HOME, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public static List<StockVO> getHomeItemByBourseCode(SQLiteDatabase db, String code) {
		List<StockVO> list = new ArrayList<StockVO>();
		Cursor c = db.query(Constants.TB_HOME, null, "code=?", new String[] { code }, null, null, "rowid");
		while (c.moveToNext()) {
			StockVO item = new StockVO();
			item.setStockId(c.getString(c.getColumnIndex("stock_id")));
			item.setName(c.getString(c.getColumnIndex("name")));
			item.setSellPrice(c.getString(c.getColumnIndex("sell_price")));
			item.setMargin(c.getString(c.getColumnIndex("margin")));
			item.setMarginPercent(c.getString(c.getColumnIndex("margin_percent")));
			item.setRise(c.getInt(c.getColumnIndex("rise")) == 1);
			item.setBourseCode(c.getString(c.getColumnIndex("bourse_code")));
			list.add(item);
		}
		c.close();
		return list;
	}

	/**
	 * 按 id 保存新闻，已有的同 id 新闻被替换
	 */
	public static void insertNewsVO(SQLiteDatabase db, List<VIPNewsVO> list) {
		db.beginTransaction();
		try {
			for (VIPNewsVO item : list) {
				ContentValues values = new ContentValues();
				values.put("id", item.getId());
				values.put("type", item.getType());
				values.put("category", item.getCategory());
				values.put("title", item.getTitle());
				values.put("content", item.getContent());
				values.put("time", item.getTime());
				db.insertWithOnConflict(Constants.TB_NEWS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Sets type and category on the caller's own objects before saving, so the passed list is
	 * changed too.
	 */
	public static void insertVIPNewsVO(SQLiteDatabase db, List<VIPNewsVO> list, String type, String category) {
		for (VIPNewsVO item : list) {
			item.setType(type);
			item.setCategory(category);
		}
		insertNewsVO(db, list);
	}

	/**
	 * from 到 to 之间的新闻，最新的在前
	 */
	public static List<VIPNewsVO> getNewsVOList(SQLiteDatabase db, String type, String from, String to) {
		// The time bounds compare as text. With fixed-width yyyyMMddHHmm strings, text order
		// matches time order, so from and to must use the same 12-character form.
		return queryNews(db, "type=? AND time>=? AND time<=?", new String[] { type, from, to });
	}

	public static List<VIPNewsVO> getVIPNewsVOList(SQLiteDatabase db, String type, String category, String from, String to) {
		return queryNews(db, "type=? AND category=? AND time>=? AND time<=?", new String[] { type, category, from, to });
	}

	/**
	 * Shared reader for both news queries. Sorting time descending as text puts the newest item
	 * first.
	 */
	private static List<VIPNewsVO> queryNews(SQLiteDatabase db, String selection, String[] args) {
		List<VIPNewsVO> list = new ArrayList<VIPNewsVO>();
		Cursor c = db.query(Constants.TB_NEWS, null, selection, args, null, null, "time DESC");
		while (c.moveToNext()) {
			VIPNewsVO item = new VIPNewsVO();
			item.setId(c.getString(c.getColumnIndex("id")));
			item.setType(c.getString(c.getColumnIndex("type")));
			item.setCategory(c.getString(c.getColumnIndex("category")));
			item.setTitle(c.getString(c.getColumnIndex("title")));
			item.setContent(c.getString(c.getColumnIndex("content")));
			item.setTime(c.getString(c.getColumnIndex("time")));
			list.add(item);
		}
		c.close();
		return list;
	}
}
