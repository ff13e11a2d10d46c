/*
 * Shows a pull-to-refresh list of VIP news for one of three filter codes (OT01, OT02, OT03), each
 * tied to a tab button. onCreateView wires the views and calls initData. initData cancels any
 * earlier load and shows today's cached rows from the local database at once. It then fetches from
 * the server in the background, stores new rows and swaps them into newsList on the UI thread.
 * Tapping a tab changes filter_type and current_pos and reruns initData, and pulling the list runs
 * a separate fetch. Each finished load records the current time under KEY_LAST_TIME_4_VIPNEWS and
 * updates the no-data image.
 */
package com.android.ifuture.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.ifuture.R;
import com.android.ifuture.adapter.IFutureVIPNewsItemAdapter;
import com.android.ifuture.db.dao.DatabaseHelper;
import com.android.ifuture.entity.VIPNewsVO;
import com.android.ifuture.utils.Constants;
import com.android.ifuture.utils.DateProcess;
import com.android.ifuture.utils.HTTPRequestHelper;
import com.android.ifuture.utils.HTTPResponseParser;
import com.android.ifuture.view.PullListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"NewApi", "ValidFragment"})
public class IFutureVIPNewsFragment extends CustomFragment {

	private IFutureVIPNewsItemAdapter newsItemAdapter;
	private PullListView news_listview;
	// Backing list shared with the adapter. It is cleared and refilled in place, never reassigned,
	// so the adapter keeps the same reference.
	private List<VIPNewsVO> newsList = new ArrayList<VIPNewsVO>();

	private TextView btn_ad, btn_notice, btn_analysis;

	DateProcess dp = new DateProcess();

	// from_time and to_time bound the database queries to today's default window. news_last_time
	// starts at the window start and is replaced by the first fetched item's time.
	private String from_time, to_time,news_last_time;
	private List<VIPNewsVO> allNewsList = new ArrayList<VIPNewsVO>();

	SharedPreferences sharedPrefs;
	
	// Default kept when the constructor gets null.
	private String filter_type="OT01";
	// Selected tab index: 0, 1 or 2, matching OT01, OT02 and OT03.
	private int current_pos = 0;
	
	private ProgressBar mProgressBar;
	private ImageView nodatainf;
	// Kept so initData can cancel a load still running before it starts another.
	private AsyncTask receiveDataTask;
	// False from initData's onPreExecute until its onPostExecute. A pull refresh only fetches
	// while this is true.
	private boolean isLoaded=false;
	
	private TextView text_header;
	private Context mContext;
	
	LinearLayout nav_layout;	
	
	@SuppressLint("ValidFragment")
	public IFutureVIPNewsFragment(String filter_type){
		// A null argument leaves the OT01 default in place.
		if(filter_type!=null){
			this.filter_type=filter_type;
		}		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ifuture_vip_news_fragment, null,
				false);
		mContext=getActivity();
		sharedPrefs = getActivity().getSharedPreferences(
				Constants.SP_IFUTURE_FILE, Context.MODE_PRIVATE);

		news_listview = (PullListView) view.findViewById(R.id.news_listview);
		mProgressBar=(ProgressBar)view.findViewById(R.id.mProgressBar);
		nodatainf=(ImageView)view.findViewById(R.id.icon_nodata);	
		nodatainf.setVisibility(View.INVISIBLE);		
		
		btn_ad =  (TextView)view.findViewById(R.id.btn_ad);
		btn_notice=(TextView)view.findViewById(R.id.btn_notice);
		btn_analysis=(TextView)view.findViewById(R.id.btn_analysis);		
		
		nav_layout=(LinearLayout)view.findViewById(R.id.nav_layout);
		
		text_header =  (TextView)view.findViewById(R.id.text_header);
		
		text_header.setText(sharedPrefs.getString(Constants.KEY_USER_AGENT_NAME, "")+"独家");
		
		btn_ad.setOnClickListener(new MyClickListener());
		btn_notice.setOnClickListener(new MyClickListener());
		btn_analysis.setOnClickListener(new MyClickListener());
		
		// Cleared before the adapter is built so a recreated view starts without rows from an
		// earlier one.
		newsList.clear();		
		newsItemAdapter = new IFutureVIPNewsItemAdapter(mContext, newsList);
		news_listview.setAdapter(newsItemAdapter);

		from_time = dp.getDefaultTodayFromTime();
		to_time = dp.getDefaultTodayToTime();
		news_last_time = dp.getDefaultTodayFromTime();		
		
		// All three buttons are reset to white here and in the click listener. The selected tab is
		// marked only by nav_layout's background.
		btn_ad.setTextColor(mContext.getResources().getColor(R.color.white));
		btn_notice.setTextColor(mContext.getResources().getColor(R.color.white));
		btn_analysis.setTextColor(mContext.getResources().getColor(R.color.white));
		
		// A code other than the three leaves current_pos at 0 and the background unchanged, but
		// initData still queries with that code.
		if (filter_type.equals("OT01")) {
			current_pos = 0;			
			nav_layout.setBackgroundResource(R.drawable.news_left);

		} else if (filter_type.equals("OT02")) {
			current_pos = 1;
			nav_layout.setBackgroundResource(R.drawable.news_middle);
		} else if (filter_type.equals("OT03")) {
			current_pos =2;
			nav_layout.setBackgroundResource(R.drawable.news_right);
		}
		initData();

		news_listview.setonRefreshListener(new PullListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
			
				new AsyncTask<Void, Void, Void>() {
					// Read in the background; newsList changes on the UI thread only.
					List<VIPNewsVO> tempList = new ArrayList<VIPNewsVO>();

					@Override
					protected Void doInBackground(Void... params) {
						// Fetches only on the first tab and only after initData has finished.
						// Otherwise tempList stays empty and onPostExecute just re-shows newsList
						// and stops the spinner.
						if (current_pos==0 && isLoaded) {
							String response=HTTPRequestHelper.getOutlineList(filter_type, 
									sharedPrefs.getString(Constants.KEY_USER_AGENT_CODE, ""),sharedPrefs.getString(Constants.KEY_USER_LEVEL, ""));
							tempList = HTTPResponseParser.parseGetNewsList(response,Constants.NEWS_TYPE_NT02);
								
							// 将集合内容插入数据库
							if (tempList.size() > 0) {
								SQLiteDatabase db = DatabaseHelper.open(mContext);
								DatabaseHelper.insertVIPNewsVO(db, tempList, Constants.NEWS_TYPE_NT02,filter_type);
							}
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// An empty fetch keeps the rows already shown instead of clearing them.
						if (tempList.size() > 0) {
							// 刷新界面的数据呈现
							newsList.clear();
							newsList.addAll(tempList);	
						}
						if (newsList != null) {
							newsItemAdapter.setItems(newsList);
							newsItemAdapter.notifyDataSetChanged();
						}
						// The timestamp is written even when the refresh fetched nothing.
						SharedPreferences.Editor editor =	sharedPrefs.edit();
												
						editor.putString(Constants.KEY_LAST_TIME_4_VIPNEWS, dp.getDefaultCurrentTime());
						editor.commit();					
						refreshnodatainf();
						news_listview.onRefreshComplete();					
					}

				}.execute();
			}
		});
		

		return view;
	}


	private void initData() {
		nodatainf.setVisibility(View.INVISIBLE);		
		// cancel(true) interrupts the older task, and a cancelled AsyncTask skips onPostExecute.
		// This means only the newest load can overwrite newsList.
		if(receiveDataTask!=null && !receiveDataTask.isCancelled()){
			receiveDataTask.cancel(true);
			receiveDataTask = null;
		}
		
		receiveDataTask=new AsyncTask<Void, Void, String>(){
			// Read in the background; newsList changes on the UI thread only.
			List<VIPNewsVO> tempList;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mProgressBar.setVisibility(View.VISIBLE);
				isLoaded=false;
				//加载历史信息
				SQLiteDatabase db = DatabaseHelper.open(mContext);
				List<VIPNewsVO> histList = DatabaseHelper.getVIPNewsVOList(db,
						Constants.NEWS_TYPE_NT02,filter_type,from_time, to_time);
				newsList.clear();
				newsList.addAll(histList);
				newsItemAdapter.setItems(newsList);
				newsItemAdapter.notifyDataSetChanged();
			}
			
			@Override
			protected String doInBackground(Void... params) {				
				SQLiteDatabase db = DatabaseHelper.open(mContext);	
				//从服务器上获取数据
				String response=HTTPRequestHelper.getOutlineList(filter_type, 
						   								sharedPrefs.getString(Constants.KEY_USER_AGENT_CODE, ""),sharedPrefs.getString(Constants.KEY_USER_LEVEL, ""));
				tempList = HTTPResponseParser.parseGetNewsList(response,Constants.NEWS_TYPE_NT02);
				// When the server returns rows, they are stored and shown with no limit. Otherwise
				// cached rows for today are re-read and at most 20 are kept; for example, 35
				// cached rows give the first 20.
				if (tempList.size() > 0) {
					// 将集合内容插入数据库
					DatabaseHelper.insertVIPNewsVO(db, tempList, Constants.NEWS_TYPE_NT02,filter_type);						
					// Takes the time of the first item in parse order.
					news_last_time=tempList.get(0).getTime();
					
				}else{
					//加载历史信息，最多20条
					List<VIPNewsVO> histList = DatabaseHelper.getVIPNewsVOList(db,
							Constants.NEWS_TYPE_NT02,filter_type,from_time, to_time);
					if (histList.size() > 20) {
						tempList.addAll(histList.subList(0, 20));
					} else {
						tempList.addAll(histList);
					}
				}	
							
				// The result is unused; onPostExecute reads tempList, which is filled above.
				return null;
			}
			
			@Override
			protected void onPostExecute(String result){
				super.onPostExecute(result);
				// 刷新界面的数据呈现
				newsList.clear();					
				newsList.addAll(tempList);	
				mProgressBar.setVisibility(View.GONE);
					
				newsItemAdapter.setItems(newsList);
				newsItemAdapter.notifyDataSetChanged();
				//刷新完毕
				isLoaded=true;
				SharedPreferences.Editor editor =	sharedPrefs.edit();
				
				editor.putString(Constants.KEY_LAST_TIME_4_VIPNEWS, dp.getDefaultCurrentTime());
				editor.commit();	
				
				refreshnodatainf();
			}
		}.execute(null, null, null);
		}
	
	// Shows the no-data image only when newsList is null or empty, and hides it otherwise.
	private void refreshnodatainf(){	
		
		if (newsList != null) {
			nodatainf.setVisibility(View.INVISIBLE);				
			if(newsList.size()==0){
				nodatainf.setVisibility(View.VISIBLE);				
			}
		} else {
			nodatainf.setVisibility(View.VISIBLE);			
		}			
		
	}
	@Override
	public void onResume() {
		// Starts the analytics page timer and session; onPause below ends both with the same page
		// name.
		super.onResume();
		MobclickAgent.onPageStart("独家页面");
		MobclickAgent.onResume(mContext);
	}
	@Override
	public void onPause() { 
		super.onPause(); 
		MobclickAgent.onPageEnd("独家页面"); 
		MobclickAgent.onPause(mContext);
	}
	
	// One listener class serves all three tabs. Each branch stores the filter code and tab index,
	// sets the background, then reloads through initData, which cancels a load still running for
	// the previous tab.
	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			btn_ad.setTextColor(mContext.getResources().getColor(R.color.white));
			btn_notice.setTextColor(mContext.getResources().getColor(R.color.white));
			btn_analysis.setTextColor(mContext.getResources().getColor(R.color.white));
			
			if (v.getId() == R.id.btn_ad) {
				current_pos = 0;
				nodatainf.setVisibility(View.INVISIBLE);		
				nav_layout.setBackgroundResource(R.drawable.news_left);
				filter_type="OT01";
				initData();
			} else if (v.getId() == R.id.btn_notice) {
				current_pos = 1;
				nodatainf.setVisibility(View.INVISIBLE);		
				nav_layout.setBackgroundResource(R.drawable.news_middle);
				filter_type="OT02";
				initData();
			} else if (v.getId() == R.id.btn_analysis) {
				current_pos = 2;
				nodatainf.setVisibility(View.INVISIBLE);		
				nav_layout.setBackgroundResource(R.drawable.news_right);
				filter_type="OT03";
				initData();
			} 			
		}
	}


}
