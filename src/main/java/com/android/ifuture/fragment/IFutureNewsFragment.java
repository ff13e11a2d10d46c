/*
 * Shows today's news items in two tabs: a news tab for categories NC01 and NC02, and a data tab
 * for NC03 and NC04. On view creation, initData(false) first shows rows already stored in the
 * database. It then fetches newer items from the server in the background, stores them, and lists
 * them ahead of the stored rows. allNewsList holds the unfiltered items and newsList holds the
 * filtered subset the adapter shows; filterByType turns the first into the second. Tab clicks
 * reload from the database only, while pull-to-refresh asks the server for items newer than
 * news_last_time and adds them to the top.
 */
package com.android.ifuture.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.ifuture.R;
import com.android.ifuture.adapter.IFutureNewsItemAdapter;
import com.android.ifuture.db.dao.DatabaseHelper;
import com.android.ifuture.entity.VIPNewsVO;
import com.android.ifuture.quickaction.QuickAction;
import com.android.ifuture.utils.Constants;
import com.android.ifuture.utils.DateProcess;
import com.android.ifuture.utils.HTTPRequestHelper;
import com.android.ifuture.utils.HTTPResponseParser;
import com.android.ifuture.view.PullListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * ValidFragment is suppressed because the class has a constructor with arguments, which the
 * platform does not use when it recreates a fragment.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class IFutureNewsFragment extends CustomFragment{
	private PullListView news_listview;
	private IFutureNewsItemAdapter newsItemAdapter;
	// Unfiltered items from the database and the server; the code treats index 0 as the newest
	// item when it reads the next start time.
	private List<VIPNewsVO> allNewsList=new ArrayList<VIPNewsVO>();
	// Filtered subset bound to the adapter; it is rebuilt from allNewsList through filterByType,
	// except that a refresh adds new items at the front.
	private List<VIPNewsVO> newsList=new ArrayList<VIPNewsVO>();
	private Context mContext;
	private Handler mHandler=new Handler();
	private ProgressBar mProgressBar;
	private QuickAction mQuickAction;
	private TextView btn_news,btn_data;
	DateProcess dp=new DateProcess();
	LinearLayout nav_layout;
	// 0 for the news tab and 1 for the data tab; a pull-to-refresh fetches from the server only
	// when this is 0.
	private int current_pos=0;

	private String FILTER_TYPE_NEWS="0";
	private String FILTER_TYPE_DATA="1";
	private String filter_type=FILTER_TYPE_NEWS;
	SharedPreferences sharedPrefs;
	// news_last_time is the start time sent to the server; it moves to the time of the first item
	// of each non-empty fetched batch.
	private String from_time,to_time,news_last_time;
	// False while the initial load task runs, so a pull-to-refresh started then fetches nothing.
	boolean isLoaded=false;
	// Kept so that a new network load cancels the one still running.
	private AsyncTask receiveDataTask;
	private Handler newsCountHandler;
	
	private ImageView nodatainf;
	
	public IFutureNewsFragment() {
		super();
	}

	public IFutureNewsFragment(Handler newsCountHandler) {
		super();
		this.newsCountHandler = newsCountHandler;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		//init UI
		View view = inflater.inflate(R.layout.ifuture_news_fragment, null, false);
		mContext=getActivity();
		sharedPrefs=getActivity().getSharedPreferences(Constants.SP_IFUTURE_FILE,Context.MODE_PRIVATE);
		news_listview=(PullListView)view.findViewById(R.id.news_listview);
	    mProgressBar=(ProgressBar)view.findViewById(R.id.mProgressBar);
	    nodatainf=(ImageView)view.findViewById(R.id.icon_nodata);
	    nodatainf.setVisibility(View.INVISIBLE);
	    btn_news=(TextView)view.findViewById(R.id.btn_news);
	    btn_data=(TextView)view.findViewById(R.id.btn_data);
	    nav_layout=(LinearLayout)view.findViewById(R.id.nav_layout);
	    btn_news.setOnClickListener(new MyClickListener());
		btn_data.setOnClickListener(new MyClickListener());

		//清空list
		newsList.clear();
		allNewsList.clear();
		newsItemAdapter=new IFutureNewsItemAdapter(mContext,newsList);
		news_listview.setAdapter(newsItemAdapter);

		//默认查询今天的时间范围
		from_time=dp.getDefaultTodayFromTime();
		to_time=dp.getDefaultTodayToTime();
		//初始化拉得最后一条新闻的时间
		news_last_time=from_time;
		//本地+网络
		initData(false);

		//监听下拉刷新函数
		news_listview.setonRefreshListener(new PullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {
					// Read in the background; the shown lists change on the UI thread only.
					List<VIPNewsVO> tempList = new ArrayList<VIPNewsVO>();

					@Override
					protected Void doInBackground(Void... params) {
						// Fetches only on the news tab and after the initial load has finished;
						// otherwise tempList stays empty and the list is left unchanged.
						if(current_pos==0 && isLoaded == true){
						String response = HTTPRequestHelper.getNewsList(news_last_time, filter_type, sharedPrefs.getString(Constants.KEY_USER_AGENT_CODE, ""), sharedPrefs.getString(Constants.KEY_USER_LEVEL, ""));
                        tempList = HTTPResponseParser.parseGetNewsList(response, Constants.NEWS_TYPE_NT01);
						if (tempList.size() > 0) {
							VIPNewsVO last=tempList.get(0);
							news_last_time = last.getTime();
							SQLiteDatabase db = DatabaseHelper.open(mContext);
							DatabaseHelper.insertNewsVO(db, tempList);
						}
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						if (tempList.size() > 0) {
							// allNewsList is replaced by just the new batch, so filterByType
							// returns only new items, which go ahead of the shown ones. For
							// example, 3 fetched items of which 2 are NC01, plus 10 shown, give
							// 12.
							allNewsList.clear();
							allNewsList.addAll(tempList);
							if (!"ALL".equalsIgnoreCase(filter_type)) {
								newsList.addAll(0, filterByType());
							}else{
								newsList.addAll(0, allNewsList);
							}
						}
						if (newsList != null) {
							newsItemAdapter.setItems(newsList);
							newsItemAdapter.notifyDataSetChanged();
						}
						refreshnodatainf();
						// Called in every case, so the pull header resets even when nothing was
						// fetched.
						news_listview.onRefreshComplete();
					}
				}.execute();
			}
		});

		return view;
	}

	private void initData(boolean islocalonly){
		nodatainf.setVisibility(View.INVISIBLE);
		// The local path reads the database synchronously on the UI thread; the other path reads
		// it asynchronously and also fetches from the network.
		if(islocalonly==true){
			SQLiteDatabase db = DatabaseHelper.open(mContext);
			List<VIPNewsVO> histList = DatabaseHelper.getNewsVOList(db, Constants.NEWS_TYPE_NT01, from_time, to_time);
			newsList.clear();
			allNewsList.clear();
			allNewsList.addAll(histList);
			newsList.addAll(filterByType());
			newsItemAdapter.setItems(newsList);
			newsItemAdapter.notifyDataSetChanged();
		} else{
			// Cancels any earlier load so that two tasks do not both rebuild the lists.
			if(receiveDataTask!=null  && !receiveDataTask.isCancelled()){
				receiveDataTask.cancel(true);
				receiveDataTask=null;
			}
			receiveDataTask=new AsyncTask<Void, Void, String>() {
				// Read in the background; the shown lists change on the UI thread only.
				List<VIPNewsVO> histList, tempList;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					isLoaded = false;
					mProgressBar.setVisibility(View.VISIBLE);

					SQLiteDatabase db = DatabaseHelper.open(mContext);
					// This local variable hides the field; doInBackground fills the field itself.
					List<VIPNewsVO> histList = DatabaseHelper.getNewsVOList(db, Constants.NEWS_TYPE_NT01, from_time, to_time);
					newsList.clear();
					allNewsList.clear();
					allNewsList.addAll(histList);
					//add latest filter type news to list

					newsList.addAll(filterByType());
					newsItemAdapter.setItems(newsList);
					newsItemAdapter.notifyDataSetChanged();
				}

				@Override
				protected String doInBackground(Void... entity) {
					SQLiteDatabase db = DatabaseHelper.open(mContext);
					histList = DatabaseHelper.getNewsVOList(db, Constants.NEWS_TYPE_NT01, from_time, to_time);
					// Resumes from the newest stored time, or from the start of the range when
					// nothing is stored.
					if(histList.size()>0){
						news_last_time = histList.get(0).getTime();
					}else{
						news_last_time=from_time;
					}
					String response = HTTPRequestHelper.getNewsList(news_last_time, filter_type, sharedPrefs.getString(Constants.KEY_USER_AGENT_CODE, ""), sharedPrefs.getString(Constants.KEY_USER_LEVEL, ""));
					tempList = HTTPResponseParser.parseGetNewsList(response, Constants.NEWS_TYPE_NT01);
					if (tempList.size() > 0) {
						DatabaseHelper.insertNewsVO(db, tempList);
						news_last_time = tempList.get(0).getTime();
					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					// Rebuilds the list with the fetched batch first, then the stored rows. For
					// example, 2 new items and 5 stored ones give 7 before filtering.
					newsList.clear();
					allNewsList.clear();
					allNewsList.addAll(tempList);
					allNewsList.addAll(histList);
					newsList.addAll(filterByType());
					mProgressBar.setVisibility(View.GONE);
					newsItemAdapter.setItems(newsList);
					newsItemAdapter.notifyDataSetChanged();
					// Set last, after the lists are complete, so a pull-to-refresh cannot add
					// items while they are being rebuilt.
					isLoaded = true;
					refreshnodatainf();
				}
			}.execute(null, null, null);
		}
	}

    //过滤数据
	private List<VIPNewsVO> filterByType(){
		// Keeps the input order; any filter_type other than the two constants yields an empty
		// list.
		List<VIPNewsVO> templist=new ArrayList<VIPNewsVO>();
		for(int i=0;i<allNewsList.size();i++){
			if (FILTER_TYPE_NEWS.equals(filter_type)) {
				if(allNewsList.get(i).getCategory().equals(Constants.NEWS_CATEGORY_NC01)||allNewsList.get(i).getCategory().equals(Constants.NEWS_CATEGORY_NC02)){
					templist.add(allNewsList.get(i));
				}
			}else if(FILTER_TYPE_DATA.equals(filter_type)){
				if(allNewsList.get(i).getCategory().equals(Constants.NEWS_CATEGORY_NC03)||allNewsList.get(i).getCategory().equals(Constants.NEWS_CATEGORY_NC04)){
					templist.add(allNewsList.get(i));
				}
			}
		}
		return templist;
	}

	//点击事件
	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Both tabs are reset to white on every click before the chosen tab is handled.
			btn_news.setTextColor(mContext.getResources().getColor(R.color.white));
			btn_data.setTextColor(mContext.getResources().getColor(R.color.white));
			if(v.getId()==R.id.btn_news){
				nodatainf.setVisibility(View.INVISIBLE);
				current_pos=0;
			    nav_layout.setBackgroundResource(R.drawable.newsleft);

				from_time=dp.getDefaultTodayFromTime();
				to_time=dp.getDefaultTodayToTime();

				newsList.clear();
				filter_type=FILTER_TYPE_NEWS;
				// Resets the range to today and reloads from the database only, with no network
				// call.
				initData(true);
				refreshnodatainf();

			}else if(v.getId()==R.id.btn_data){
				nodatainf.setVisibility(View.INVISIBLE);
				current_pos=1;
				nav_layout.setBackgroundResource(R.drawable.newsright);

				from_time=dp.getDefaultTodayFromTime();
				to_time=dp.getDefaultTodayToTime();
				newsList.clear();
				filter_type=FILTER_TYPE_DATA;
				initData(true);
				refreshnodatainf();
			}
			// Binds the rebuilt list for either tab.
			newsItemAdapter.setItems(newsList);
			newsItemAdapter.notifyDataSetChanged();


		}
	}

	private void refreshnodatainf(){
		// The empty-data icon shows when newsList is null or has no items.
		if(newsList!=null){
			nodatainf.setVisibility(View.INVISIBLE);
			if(newsList.size()==0){
				nodatainf.setVisibility(View.VISIBLE);
			}
		}else{
			nodatainf.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking here pairs with onPageEnd in onPause, so the analytics service can measure
		// time on this screen.
		MobclickAgent.onPageStart("新闻页面"); 
	    MobclickAgent.onResume(mContext);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("新闻页面"); 
		MobclickAgent.onPause(mContext);
	}

}
