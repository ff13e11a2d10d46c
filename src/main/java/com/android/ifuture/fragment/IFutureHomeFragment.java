/*
 * Shows a quote home screen with four parts: a header of four fixed quotes, a content pager whose
 * page 0 is the account's own stock list and whose page n lists the stocks of bourse n-1, a
 * navigation pager of tab titles, and a strip of notifications. Each list is first filled from the
 * SQLite cache and then refreshed by an AsyncTask. The task's background step fetches and parses
 * quotes over HTTP and writes them to the cache, and its onPostExecute swaps the new items into
 * the lists the adapters hold. updatePosition drives this: it reloads the visible page and the
 * header, scrolls the notification strip, and reposts itself every Constants.REFRESH_DURATION
 * seconds until the fragment detaches. mAdapter must exist before the home and bourse loaders run,
 * because they call notifyDataSetChanged on it without a null check.
 */
package com.android.ifuture.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.ifuture.ChartActivity;
import com.android.ifuture.MainActivity;
import com.android.ifuture.R;
import com.android.ifuture.adapter.IFutureHomeNavViewPagerAdapter;
import com.android.ifuture.adapter.IFutureHomeViewPagerAdapter;
import com.android.ifuture.db.dao.DatabaseHelper;
import com.android.ifuture.entity.BourseVO;
import com.android.ifuture.entity.MyStockVO;
import com.android.ifuture.entity.StockVO;
import com.android.ifuture.utils.CommonUtils;
import com.android.ifuture.utils.Constants;
import com.android.ifuture.utils.DateProcess;
import com.android.ifuture.utils.HTTPRequestHelper;
import com.android.ifuture.utils.HTTPResponseParser;
import com.android.ifuture.utils.UMengUtils;
import com.android.ifuture.view.MyPopupView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class IFutureHomeFragment extends CustomFragment {
	
	private Context mContext;
	private View rootView;
	private ViewPager mViewPager;
	private ViewPager mNavViewPager;
	/**
	 * Static, so the tab titles are shared by every instance of this fragment and outlive it;
	 * index 0 is always the home tab and index i+1 is the name of bourseVOlist entry i.
	 */
	public static ArrayList<String> titleList = new ArrayList<String>();
	ArrayList<View> views = new ArrayList<View>();
	private IFutureHomeViewPagerAdapter mAdapter;
	private IFutureHomeNavViewPagerAdapter mNavAdapter;
	
	/**
	 * Concurrent because initHeader's background thread writes to it while refreshHeader reads it
	 * on the UI thread; it is keyed by the four header stock ids.
	 */
	private Map<String,StockVO> headItems = new ConcurrentHashMap<String,StockVO>() ;
	private List<StockVO> homeFutureVOs = new ArrayList<StockVO>();
	public static List<BourseVO> bourseVOlist = new ArrayList<BourseVO>();
	/**
	 * Keyed by the bourse index as a string ("0", "1", ...), not by bourse code; each list is the
	 * same object the content adapter renders, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private Map<String,ArrayList<StockVO>> othersMap = new HashMap<String,ArrayList<StockVO>>();
	
	private Handler handler = new Handler();
	
	DateProcess dp = new DateProcess();
	
	private TextView title1,price1,margin1,mp1;
	private TextView title2,price2,margin2,mp2;
	private TextView title3,price3,margin3,mp3;
	private TextView title4,price4,margin4,mp4;
	private LinearLayout ir1,ir2,ir3,ir4;
	private LinearLayout notification_layout;
	private ScrollView scroll;
	/**
	 * Last scroll offset seen by doScrow; -1 marks "just reset to the top".
	 */
	private int ori = 0;
	SharedPreferences sp = null;
	String account = "";
	UMengUtils umengUtils = null;
	
	/**
	 * Binds every header cell before initLocalData runs, because that call can reach refreshHeader
	 * through updatePosition while the view is still being created.
	 */
	@SuppressLint("NewApi") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = this.getActivity();
		umengUtils = new UMengUtils(getActivity());
		rootView = inflater.inflate(R.layout.ifuture_home_fragment, container, false);
		
		sp = mContext.getSharedPreferences(Constants.SP_IFUTURE_FILE, Context.MODE_PRIVATE);
		account = sp.getString(Constants.KEY_ACCOUNT, "");
		
		scroll=(ScrollView)rootView.findViewById(R.id.sv);

		notification_layout = (LinearLayout) rootView.findViewById(R.id.notification_layout);
		
		title1=(TextView)rootView.findViewById(R.id.title1);
		price1=(TextView)rootView.findViewById(R.id.price1);
		margin1=(TextView)rootView.findViewById(R.id.margin1);
		mp1=(TextView)rootView.findViewById(R.id.mp1);
		
		title2=(TextView)rootView.findViewById(R.id.title2);
		price2=(TextView)rootView.findViewById(R.id.price2);
		margin2=(TextView)rootView.findViewById(R.id.margin2);
		mp2=(TextView)rootView.findViewById(R.id.mp2);
		
		title3=(TextView)rootView.findViewById(R.id.title3);
		price3=(TextView)rootView.findViewById(R.id.price3);
		margin3=(TextView)rootView.findViewById(R.id.margin3);
		mp3=(TextView)rootView.findViewById(R.id.mp3);
		
		title4=(TextView)rootView.findViewById(R.id.title4);
		price4=(TextView)rootView.findViewById(R.id.price4);
		margin4=(TextView)rootView.findViewById(R.id.margin4);
		mp4=(TextView)rootView.findViewById(R.id.mp4);
		
		mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		mNavViewPager = (ViewPager) rootView.findViewById(R.id.navviewpager);
		
        ir1 = ((LinearLayout) rootView.findViewById(R.id.iron1));  
        ir2 = ((LinearLayout) rootView.findViewById(R.id.iron2));  
        ir3 = ((LinearLayout) rootView.findViewById(R.id.iron3));  
        ir4 = ((LinearLayout) rootView.findViewById(R.id.iron4));  

        homeFutureVOs.clear();	
        
        // A content page change first tells mHandler (what = 2) to move the nav highlight, then
        // reloads that page: page 0 is the home list and any other page maps to bourse index pos -
        // 1, because titleList starts with the home tab.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				 Message msg = new Message();
				 msg.what = 2;
				 msg.arg1 =  pos;
				 mHandler.sendMessage(msg);			
				 if(pos==0){
					 initLocalHomeData();
				 }else{
					 initLocalOhterData(pos-1);	
				 }
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
        	
        });
		
		// Runs after the listener is attached, so the first adapter set-up and refresh use the
		// cached bourses when there are any.
		initLocalData();
		
		rootView.findViewById(R.id.share_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				umengUtils.showSharePanel(getActivity(), "www.baidu.com");
			}
		});
		
		return rootView;
	}
	
	// 递归设置所有文本控件的字体
	public static void changeFonts(ViewGroup root, Context context) {
		// The typeface is loaded again on each call, including each recursive call for a nested
		// ViewGroup.
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "font/kalinga.ttf");
		for(int i=0;i<root.getChildCount();i++){
			View v = root.getChildAt(i);
			if(v instanceof TextView){
				((TextView) v).setTypeface(tf);
			}else if(v instanceof Button){
				((Button) v).setTypeface(tf);
			}else if(v instanceof EditText){
				((EditText) v).setTypeface(tf);
			}else if(v instanceof ViewGroup){
				changeFonts((ViewGroup) v, context);
			}
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Stops the refresh loop; without this the runnable would keep reposting itself and touch
		// views of a detached fragment.
		if(handler!=null) {
			handler.removeCallbacks(updatePositionRunnable);
		}
	}
		
	@Override
	public void onStart() {
		super.onStart();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("自选页面"); // 统计页面
	    MobclickAgent.onResume(mContext);
	    // A notification popup left open is closed on return to the screen.
	    if(popupView!=null){
	    	popupView.dismiss();
	    	popupView=null;
	    }
	    // isFromAdd is a static flag raised outside this class; it causes one reload of the home
	    // list and is then cleared so later resumes do not reload.
	    if(isFromAdd){
	    	initLocalHomeData();
	    	isFromAdd = false;
	    }
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("自选页面");
		MobclickAgent.onPause(mContext);
	}
	
	/**
	 * The adapters are created here only when the cache already holds bourses; otherwise they are
	 * first created when initBourseData finishes. Either way the network request still runs.
	 */
	private void initLocalData(){
		SQLiteDatabase db = DatabaseHelper.open(mContext);
		List<BourseVO> localbourseList = DatabaseHelper.getBourseList(db);
		if(localbourseList.size()>0){
			bourseVOlist.clear();
			bourseVOlist.addAll(localbourseList);
	        titleList.clear();
	        titleList.add(getResources().getString(R.string.tab_home));
	        for(int i=0;i<localbourseList.size();i++){
	    		titleList.add(localbourseList.get(i).getBourseName());
	    		// Each bourse index gets an empty list up front, so initLocalOhterData can clear
	    		// and fill othersMap.get(""+i) without a null check.
	    		othersMap.put(""+i, new ArrayList<StockVO>());
	        }
			mNavAdapter = new IFutureHomeNavViewPagerAdapter(mContext, titleList,mHandler);
			mNavViewPager.setAdapter(mNavAdapter);
			mAdapter = new IFutureHomeViewPagerAdapter(mContext,homeFutureVOs,othersMap,titleList);
			mViewPager.setAdapter(mAdapter);
			// Starts the periodic refresh right away from cached data, before the network request
			// in initBourseData returns.
			updatePosition();
		}
		initBourseData();
	}
	
	//加载交易所
	private AsyncTask receiveBourseTask;
	private void initBourseData() {
		
		// 请求超时或者重复请求，则取消本次请求
		if (receiveBourseTask != null && !receiveBourseTask.isCancelled()) {
			receiveBourseTask.cancel(true);
			receiveBourseTask = null;
		}
		
		// The result string carries the notification response; templist is kept in a field so
		// onPostExecute can use the parsed bourses.
		receiveBourseTask = new AsyncTask<Void,Void,String>(){
			// Read in the background; the lists that the pagers show change on the UI thread only.
			List<BourseVO> templist;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				// If a bourse list is parsed, it and the stock lists of all its bourses are cached
				// together, so later launches can build the tabs from SQLite.
				String response = HTTPRequestHelper.getBourseList(mContext);
				templist = HTTPResponseParser.parseGetBourseList(response);
				if(templist.size()>0){
					List<MyStockVO> productions = new ArrayList<MyStockVO>();
			        for(int i=0;i<templist.size();i++){
			        	productions.addAll(templist.get(i).getStockList());
			        }
			        
			        SQLiteDatabase db = DatabaseHelper.open(mContext);
			        DatabaseHelper.insertBourseList(db, templist);
			        if(productions.size()>0){
			        	DatabaseHelper.insertProduct(db, productions);
			        }
				}
				// The notifications are fetched in the same background step even when the bourse
				// request yields nothing.
				String msg_response =HTTPRequestHelper.getNotification(sp.getString(Constants.KEY_USER_AGENT_CODE,""));
				return msg_response;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The titles and the empty per-index lists are rebuilt only for a non-empty
				// result, so a failed request keeps the tabs built from the cache.
				if(templist.size()>0){
					bourseVOlist.clear();
					bourseVOlist.addAll(templist);
					titleList.clear();
			        titleList.add(getResources().getString(R.string.tab_home));
			        for(int i=0;i<bourseVOlist.size();i++){
			        	titleList.add(bourseVOlist.get(i).getBourseName());
			        	othersMap.put(""+i, new ArrayList<StockVO>());
			        }
				}
				
				// Each element of the "data" array becomes one TextView row, 50dp tall, added to
				// notification_layout; doScrow scrolls by the same 50dp per tick. A parse failure
				// is only logged, and rows added before the failure stay.
				try {
					JSONObject jsonobj = new JSONObject(result);
					JSONArray ja = jsonobj.getJSONArray("data");
					for(int i=0;i<ja.length();i++){
						JSONObject joItem = (JSONObject) ja.get(i);
						
						TextView notification_item = new TextView(mContext);  
				        LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,CommonUtils.dip2px(mContext, 50));
				        params.gravity = Gravity.CENTER_VERTICAL;
			        
				        notification_item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
				        notification_item.setTextColor(mContext.getResources().getColor(R.color.white));
				        notification_item.setGravity(Gravity.CENTER_VERTICAL);
				        notification_item.setText(joItem.getString("content"));
				        
				        // Only rows with a "url" key react to a tap.
				        if(joItem.has("url"))
				        	notification_item.setOnClickListener(new NotificationClickListener(joItem.getString("url")));
				        notification_layout.addView(notification_item, params);
						
					}
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// When the cache was empty, no adapters exist yet, so they are created here from
				// the fresh titleList.
				if(mAdapter!=null&&mNavAdapter!=null){
					mAdapter.notifyDataSetChanged();
					mNavAdapter.notifyDataSetChanged();	
				}else{
					mNavAdapter = new IFutureHomeNavViewPagerAdapter(mContext, titleList,mHandler);
					mNavViewPager.setAdapter(mNavAdapter);
					mAdapter = new IFutureHomeViewPagerAdapter(mContext,homeFutureVOs,othersMap,titleList);
					mViewPager.setAdapter(mAdapter);
				}
				// Restarts the refresh loop; updatePosition removes the pending callback first, so
				// only one loop stays scheduled.
				updatePosition();
			}
			
		}.execute(null, null, null);
	}
	
	/**
	 * Header quotes are cached under the pseudo bourse code "-1". Only the first four cached rows
	 * are checked, and a row whose id is none of the four header ids is skipped.
	 */
	private void initLocalHeader(){
		SQLiteDatabase db = DatabaseHelper.open(mContext);
		List<StockVO> tempHomeFutureVOs = DatabaseHelper.getHomeItemByBourseCode(db, "-1");
		for(int i=0;i<4;i++){
			if(i<tempHomeFutureVOs.size()){
				StockVO item = tempHomeFutureVOs.get(i);
				if(item.getStockId().equals(Constants.STOCK_XHAG)){
					headItems.put(Constants.STOCK_XHAG, item);
				}else if(item.getStockId().equals(Constants.STOCK_XHAU)){
					headItems.put(Constants.STOCK_XHAU, item);
				}else if(item.getStockId().equals(Constants.STOCK_ZSUSD)){
					headItems.put(Constants.STOCK_ZSUSD, item);
				}else if(item.getStockId().equals(Constants.STOCK_ZSYYJG)){
					headItems.put(Constants.STOCK_ZSYYJG, item);
				}
			}
		}
		// The cached values are shown at once; the network refresh in initHeader then overwrites
		// them.
		refreshHeader();
		initHeader();
	}
	
	//加载头部数据
	private AsyncTask receiveHeaderDataTask;
	private void initHeader() {
		
		// 请求超时或者重复请求，则取消本次请求
		if (receiveHeaderDataTask != null && !receiveHeaderDataTask.isCancelled()) {
			receiveHeaderDataTask.cancel(true);
			receiveHeaderDataTask = null;
		}
		
		receiveHeaderDataTask = new AsyncTask<Void,Void,String>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				// Empty ids and an empty bourse code request the default batch, which supplies the
				// header quotes.
				String response = HTTPRequestHelper.getBatchFutures("","");
				List<StockVO> tempHomeFutureVOs = HTTPResponseParser.parseGetBatchFutures(response,0);
				for(int i=0;i<4;i++){
					if(i<tempHomeFutureVOs.size()){
						StockVO item = tempHomeFutureVOs.get(i);
						if(item.getStockId().equals(Constants.STOCK_XHAG)){
							headItems.put(Constants.STOCK_XHAG, item);
						}else if(item.getStockId().equals(Constants.STOCK_XHAU)){
							headItems.put(Constants.STOCK_XHAU, item);
						}else if(item.getStockId().equals(Constants.STOCK_ZSUSD)){
							headItems.put(Constants.STOCK_ZSUSD, item);
						}else if(item.getStockId().equals(Constants.STOCK_ZSYYJG)){
							headItems.put(Constants.STOCK_ZSYYJG, item);
						}
					}
				}
				// The whole parsed list is cached under "-1", even rows that are not shown, and
				// initLocalHeader reads them back from there.
				SQLiteDatabase db = DatabaseHelper.open(mContext);
				DatabaseHelper.insertHome(db, tempHomeFutureVOs, "-1");
				return null;
			}

			@Override
			protected void onPostExecute(String response) {
				super.onPostExecute(response);
				refreshHeader();
			}
			
		}.execute(null, null, null);
	}
	
	private void refreshHeader(){
		// Each slot is colored red when isRise() is true and green otherwise. A slot whose stock
		// has not arrived keeps its previous text, color and listener.
		int color = 0;
		StockVO stock1 = headItems.get(Constants.STOCK_XHAU);
		if(stock1!=null){
			price1.setText(stock1.getSellPrice());
			margin1.setText(stock1.getMargin());
			mp1.setText(stock1.getMarginPercent()+"%");
		
			ir1.setOnClickListener(new MyClickListener(stock1.getStockId(), stock1.getName()));
			
			if(stock1.isRise()){
				color = getResources().getColor(R.color.red);
			}else{
				color = getResources().getColor(R.color.green);
			}
			price1.setTextColor(color);
			margin1.setTextColor(color);
			mp1.setTextColor(color);
		}
		
		stock1 = headItems.get(Constants.STOCK_XHAG);
		if(stock1!=null){
			price2.setText(stock1.getSellPrice());
			margin2.setText(stock1.getMargin());
			mp2.setText(stock1.getMarginPercent()+"%");
		
			ir2.setOnClickListener(new MyClickListener(stock1.getStockId(), stock1.getName()));
			
			if(stock1.isRise()){
				color = getResources().getColor(R.color.red);
			}else{
				color = getResources().getColor(R.color.green);
			}
			price2.setTextColor(color);
			margin2.setTextColor(color);
			mp2.setTextColor(color);
		}
		
		stock1 = headItems.get(Constants.STOCK_ZSUSD);
		if(stock1!=null){
			price3.setText(stock1.getSellPrice());
			margin3.setText(stock1.getMargin());
			mp3.setText(stock1.getMarginPercent()+"%");
		
			ir3.setOnClickListener(new MyClickListener(stock1.getStockId(), stock1.getName()));
			
			if(stock1.isRise()){
				color = getResources().getColor(R.color.red);
			}else{
				color = getResources().getColor(R.color.green);
			}
			price3.setTextColor(color);
			margin3.setTextColor(color);
			mp3.setTextColor(color);
		}
		
		stock1 = headItems.get(Constants.STOCK_ZSYYJG);
		if(stock1!=null){
			price4.setText(stock1.getSellPrice());
			margin4.setText(stock1.getMargin());
			mp4.setText(stock1.getMarginPercent()+"%");
		
			ir4.setOnClickListener(new MyClickListener(stock1.getStockId(), stock1.getName()));
			
			if(stock1.isRise()){
				color = getResources().getColor(R.color.red);
			}else{
				color = getResources().getColor(R.color.green);
			}
			price4.setTextColor(color);
			margin4.setTextColor(color);
			mp4.setTextColor(color);
		}
	}
	
	/**
	 * Requires mAdapter to be set. Before the list is replaced, each new item whose id matches an
	 * item now shown takes that item's sell price as its previous price, so the adapter can
	 * compare old and new prices.
	 */
	private void initLocalHomeData(){
		SQLiteDatabase db = DatabaseHelper.open(mContext);
		// The home list is cached under the pseudo bourse code "0".
		List<StockVO> tempHomeFutureVOs = DatabaseHelper.getHomeItemByBourseCode(db, "0");
		for(int i=0;i<homeFutureVOs.size();i++){
			StockVO pre = homeFutureVOs.get(i);
			for(int j=0;j<tempHomeFutureVOs.size();j++){
				StockVO item = tempHomeFutureVOs.get(j);
				item.setBourseCode("0");
				if(pre.getStockId().equals(item.getStockId())){
					item.setPreviousSellPrice(pre.getSellPrice());
					break;
				}
			}
		}
		// The list is cleared and refilled in place because the adapter holds this same list
		// object.
		homeFutureVOs.clear();
		homeFutureVOs.addAll(tempHomeFutureVOs);
		mAdapter.notifyDataSetChanged();
		initHomeData();
	}
	//加载首页数据
	private AsyncTask receiveHomeDataTask;
	
	/**
	 * The request ids come from the account's saved stocks in the database, joined with commas;
	 * for saved stocks A, B and C the string is "A,B,C", and with none it is empty.
	 */
	private void initHomeData() {
		
		// 请求超时或者重复请求，则取消本次请求
		if (receiveHomeDataTask != null && !receiveHomeDataTask.isCancelled()) {
			receiveHomeDataTask.cancel(true);
			receiveHomeDataTask = null;
		}
		
		receiveHomeDataTask = new AsyncTask<Void,Void,String>(){
			// Read in the background; homeFutureVOs changes on the UI thread only.
			List<StockVO> tempHomeFutureVOs;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				SQLiteDatabase db = DatabaseHelper.open(mContext);
				List<MyStockVO> myStockVOs = DatabaseHelper.getMyStockList(db,account);
				StringBuffer ids = new StringBuffer();
				for(int i=0;i<myStockVOs.size();i++){
					if (ids.length() > 0) {
						ids.append(",");
					}
					ids.append(myStockVOs.get(i).getStockId());
				}
				String response = HTTPRequestHelper.getBatchFutures(ids.toString(),"");
				// Only a non-empty result is cached and, in onPostExecute, shown; an empty reply
				// leaves the previous home list on screen.
				tempHomeFutureVOs = HTTPResponseParser.parseGetBatchFutures(response,4);
				if(tempHomeFutureVOs.size()>0){
					DatabaseHelper.insertHome(db, tempHomeFutureVOs, "0");
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if(tempHomeFutureVOs.size()>0){
					for(int i=0;i<homeFutureVOs.size();i++){
						StockVO pre = homeFutureVOs.get(i);
						for(int j=0;j<tempHomeFutureVOs.size();j++){
							StockVO item = tempHomeFutureVOs.get(j);
							item.setBourseCode("0");
							if(pre.getStockId().equals(item.getStockId())){
								item.setPreviousSellPrice(pre.getSellPrice());
								break;
							}
						}
					}
					homeFutureVOs.clear();
					homeFutureVOs.addAll(tempHomeFutureVOs);
				}
				// Notifies even when nothing changed; this is harmless and keeps the list in step
				// with any earlier local reload.
				mAdapter.notifyDataSetChanged();
			}
			
		}.execute(null, null, null);
	}
	
	/**
	 * pos is a bourse index, one less than the content page; it must be in range for bourseVOlist
	 * and must already have an othersMap entry.
	 */
	private void initLocalOhterData(int pos){
		SQLiteDatabase db = DatabaseHelper.open(mContext);
		List<StockVO> tempList = DatabaseHelper.getHomeItemByBourseCode(db, bourseVOlist.get(pos).getBourseCode());
		// The cached rows replace the page's rows in place, and the network refresh follows.
		othersMap.get(""+pos).clear();
		othersMap.get(""+pos).addAll(tempList);
		mAdapter.notifyDataSetChanged();
		initOthersData(pos);
	}
	
	//加载列表数据
	private AsyncTask receiveOthersDataTask;
	private void initOthersData(int position) {
		
		// 请求超时或者重复请求，则取消本次请求
		if (receiveOthersDataTask != null && !receiveOthersDataTask.isCancelled()) {
			receiveOthersDataTask.cancel(true);
			receiveOthersDataTask = null;
		}
		
		receiveOthersDataTask = new AsyncTask<Integer,Integer,Integer>(){
			// Read in the background; othersMap's lists change on the UI thread only.
			List<StockVO> tempList = new ArrayList<StockVO>();

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Integer doInBackground(Integer... params) {
				SQLiteDatabase db = DatabaseHelper.open(mContext);
				// The index is checked again here because bourseVOlist is static and can be
				// replaced by a finished bourse request while this task is queued.
				int position = params[0];
				if(position >= 0 && bourseVOlist.size()>position){
					String response = HTTPRequestHelper.getBatchFutures("",bourseVOlist.get(position).getBourseCode());
					tempList = HTTPResponseParser.parseGetBatchFutures(response,4);
					if(tempList.size()>0){
						DatabaseHelper.insertHome(db, tempList,bourseVOlist.get(position).getBourseCode());
					}
				}
				
		        return 0;
			}


			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if(tempList.size()>0){
					
					// Uses the method's own position parameter, captured by the anonymous class,
					// to find the same page list that was filled from the cache.
					for(int i=0;i<othersMap.get(""+position).size();i++){
						StockVO pre = othersMap.get(""+position).get(i);
						for(int j=0;j<tempList.size();j++){
							StockVO item = tempList.get(j);
							if(pre.getStockId().equals(item.getStockId())){
								item.setPreviousSellPrice(pre.getSellPrice());
								break;
							}
						}
					}
					
					othersMap.get(""+position).clear();
					othersMap.get(""+position).addAll(tempList);
				}
               
				if(mAdapter!=null)
					mAdapter.notifyDataSetChanged();
			}
			
		}.execute(position,null,null);
	}
	
	/**
	 * A non-positive REFRESH_DURATION turns off periodic refresh: only the home list is loaded,
	 * once, and the header and scroller are not started.
	 */
	private void updatePosition()
    {   
		if (Constants.REFRESH_DURATION > 0) {
			// Removing the pending callback before reposting keeps at most one refresh scheduled
			// when this is called from both the timer and initBourseData.
			handler.removeCallbacks(updatePositionRunnable);
			if(mViewPager!=null){
				int pos = mViewPager.getCurrentItem();
				if(pos==0){
					initLocalHomeData();
				}else{
					initLocalOhterData(pos-1);
				}
				// The header is reloaded on every tick, whichever page is visible.
				initLocalHeader();
			}else{
				initLocalHomeData();
			}
			doScrow();
			// REFRESH_DURATION is in seconds; a value of 5 reposts the runnable after 5000 ms.
			handler.postDelayed(updatePositionRunnable, Constants.REFRESH_DURATION * 1000);
		}else{
			initLocalHomeData();
		}
    }  
	
	/**
	 * Scrolls the notification strip one step per refresh tick. If the offset has not changed
	 * since the last tick (the end is reached), it jumps back to the top and sets ori to -1, so
	 * the next tick always scrolls. For example, starting with ori 0 at offset 0: reset, then
	 * scroll 50dp, then 50dp more, and so on until the offset stops changing.
	 */
	public void doScrow() {
		int now = scroll.getScrollY();
		if(ori==now){
			scroll.scrollTo(now, 0);
			ori=-1;
		}else{
			scroll.smoothScrollBy(10, CommonUtils.dip2px(mContext, 50));
			ori = now;
		}
	}
    
	/**
	 * Message codes: 1 selects content page arg1, 2 syncs the nav pager after a content page
	 * change, and 0 returns to the home page.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			 int postion = msg.arg1;
			 if(msg.what == 1){
				 mViewPager.setCurrentItem(postion);
			 }else if(msg.what == 2) {
				 // Each nav page holds four titles, so content page 5 lives on nav page 5/4 = 1;
				 // the nav pager turns only when the page differs, and the highlight is set in
				 // both cases.
				 if(postion/4!=mNavViewPager.getCurrentItem()){
					 mNavViewPager.setCurrentItem(postion/4);
					 mNavAdapter.setSelectedPosition(postion);
				 }else{
					 mNavAdapter.setSelectedPosition(postion);
				 }
			 }else if(msg.what == 0){
				 mViewPager.setCurrentItem(0);
			 }
		}
	};
	
	/**
	 * Opens ChartActivity for one header stock, passing its id and name as extras.
	 */
	private class MyClickListener implements View.OnClickListener{

		private String stockId,stockName;
		public MyClickListener(String stockId,String stockName){
			this.stockId = stockId;
			this.stockName = stockName;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra(Constants.KEY_STOCK_ID, stockId);
			intent.putExtra(Constants.KEY_STOCK_NAME, stockName);
			intent.setClass(mContext, ChartActivity.class);
			mContext.startActivity(intent);
		}
		
	}
	
	/**
	 * Each run calls updatePosition, which reposts this same runnable, forming the refresh loop
	 * that onDetach ends.
	 */
	private final Runnable updatePositionRunnable = new Runnable() {
		@Override
		public void run() {
			updatePosition();
		}
	};
	
	/**
	 * Shows the image at the notification's url in a dialog, replacing any dialog already open.
	 */
	private class NotificationClickListener implements View.OnClickListener{
		String url;
		NotificationClickListener(String url){
			this.url = url;
		}

		@Override
		public void onClick(View v) {
			if(popupView!=null){
				popupView.dismiss();
				popupView=null;
			}
			if(url!=null&&url.length()>0){
			 	// The dialog leaves a 40dp horizontal and 100dp vertical margin inside the device
			 	// size stored in Constants.
			 	int width = Constants.DEVICE_WIDTH - CommonUtils.dip2px(mContext,40);
				int height = Constants.DEVICE_HEIGHT - CommonUtils.dip2px(mContext,100);
			 	popupView = new MyPopupView(mContext,R.style.MyDialogStyle);
				LinearLayout body = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.popup_notification_detail,null);
				ImageView img =(ImageView)body.findViewById(R.id.img);
				// The image is loaded into the view through the shared query helper from
				// MainActivity; this class does not fetch the bytes itself.
				MainActivity.aQuery.id(img).image(url,true,true,0,0, null,0);
				
				body.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(popupView!=null){
							popupView.dismiss();
							popupView=null;
						}
					}});
				popupView.addView(body, width, height);
				popupView.setCancelable(true);
				popupView.setCanceledOnTouchOutside(true);
				popupView.show();
			}
		}
		
	}
	
	/**
	 * The single notification dialog; onResume and the click listeners close it and set it back to
	 * null.
	 */
	MyPopupView popupView = null;
	public static boolean isFromAdd = false;
}
