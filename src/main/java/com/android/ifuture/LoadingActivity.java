/*
 * Launch screen that shows a first-run guide or a short splash, then opens MainActivity. onCreate
 * reads the first-launch flag and the saved account from shared preferences. On first launch it
 * shows a four-page guide pager whose adapter is given mHandler, and a what=3 message on that
 * handler calls initData("Y"); on later launches initData runs at once. initData's background task
 * seeds or downloads the watch list into the local database, and its completion step opens
 * MainActivity, immediately on first launch or after two seconds otherwise.
 */
package com.android.ifuture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.android.ifuture.adapter.LoadingNavViewPagerAdapter;
import com.android.ifuture.db.dao.DatabaseHelper;
import com.android.ifuture.entity.MyStockVO;
import com.android.ifuture.utils.Constants;
import com.android.ifuture.utils.HTTPRequestHelper;
import com.android.ifuture.utils.UMengUtils;
import com.androidquery.AQuery;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadingActivity extends Activity {

	private ViewPager mNavViewPager;
	ImageView indicator_01,indicator_02,indicator_03,indicator_04;
	private LoadingNavViewPagerAdapter mNavAdapter;
	/**
	 * Saved login account. An empty string means no one is logged in, which skips the watch-list
	 * download, but it is still passed as the owner when first-run defaults are inserted.
	 */
	String account = "";
	SharedPreferences sharedPrefs;
	public static AQuery aQuery; 
	
	ImageView loading_img;
	/**
	 * Holds the current retrieval task; initData cancels an earlier uncancelled one before
	 * starting another.
	 */
	AsyncTask retrieveDataTask;

	/**
	 * Because it is created on the main thread, it also runs the delayed jump to MainActivity that
	 * onPostExecute posts.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Only what == 3 is acted on: it starts initData as a first launch, which writes the
			// defaults and opens MainActivity without delay.
			if(msg.what == 3){
				initData("Y");
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.updateOnlineConfig(this);
	    UmengUpdateAgent.update(this);
		MobclickAgent.openActivityDurationTrack(false);
		// requestWindowFeature must run before setContentView below, because Android rejects
		// window features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		/**
		 * 读取账号
		 */
		sharedPrefs = getSharedPreferences(Constants.SP_IFUTURE_FILE,Context.MODE_PRIVATE);
		/**
		 * 判断是否第一次使用
		 */
		String isFirstTimeLaunch = sharedPrefs.getString(Constants.KEY_IS_FIRST_TIME_LAUNCH,"Y");
		// A missing account key yields "", the not-logged-in value checked in doInBackground.
		account = sharedPrefs.getString(Constants.KEY_ACCOUNT,"");
		
		/**
		 * 友盟检测更新
		 */
	    UMengUtils.checkUpdate(this,false);
	    
        // aQuery is static and reassigned on every onCreate, so any reader of
        // LoadingActivity.aQuery gets the instance bound to the most recently created
        // LoadingActivity.
        aQuery = new AQuery(this); 
	    
		setContentView(R.layout.activity_loading);
		
        mNavViewPager = (ViewPager) findViewById(R.id.navviewpager);
        loading_img = (ImageView)findViewById(R.id.loading_img);

        // The flag defaults to "Y" when the key is absent, so a fresh install shows the guide. It
        // changes to "N" only after the first-run task commits it.
        if("Y".equals(isFirstTimeLaunch)){
        	mNavViewPager.setVisibility(View.VISIBLE);
        	// The indicators are looked up only on this branch and stay null on later launches.
        	indicator_01 = (ImageView)findViewById(R.id.indicator_01);
        	indicator_02 = (ImageView)findViewById(R.id.indicator_02);
        	indicator_03 = (ImageView)findViewById(R.id.indicator_03);
        	indicator_04 = (ImageView)findViewById(R.id.indicator_04);
        	
			List<Integer> items = new ArrayList<Integer>();
			items.add(R.drawable.nav1);items.add(R.drawable.nav2);items.add(R.drawable.nav3);items.add(R.drawable.nav4);
			
			mNavAdapter = new LoadingNavViewPagerAdapter(this,items,mHandler);
			
			mNavViewPager.setAdapter(mNavAdapter);

			// All three callbacks are empty, so page changes trigger nothing here.
			mNavViewPager.setOnPageChangeListener(new OnPageChangeListener(){
				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
				}
			});
		}else{
			// Any stored value other than "Y", normally "N", takes the splash path.
			initData(isFirstTimeLaunch);
		}
	}
	
	/**
     * 初始化数据
     */
    private void initData(final String isFirstTimeLaunch){
    	if(retrieveDataTask!=null&&!retrieveDataTask.isCancelled()){
			retrieveDataTask.cancel(true);
			retrieveDataTask = null;
		}
		
		retrieveDataTask = new AsyncTask<String, String, String>() {
			// This field shadows the method parameter. doInBackground sets it from params[0] and
			// onPostExecute reads it, so the first argument to execute decides both branches.
			String isFirstTimeLaunch;
			protected void onPreExecute() {
				super.onPreExecute();
			}
			protected String doInBackground(String... params) {
				SQLiteDatabase db = DatabaseHelper.open(LoadingActivity.this);
				isFirstTimeLaunch = params[0];
				
				// On first run, four default entries with exchange code BS01 are stored for the
				// current account, which is often "". The flag is then committed as "N"; commit
				// blocks until the write finishes, and here it runs on the background thread.
				if("Y".equals(isFirstTimeLaunch)){
	    			List<MyStockVO> myStockVOs = new ArrayList<MyStockVO>();
	    			MyStockVO myStockVO = new MyStockVO();
	    			myStockVO.setStockId("TTAG");
	    			myStockVO.setBourseCode("BS01");
	    			myStockVO.setStockName("天通白银");
	    			myStockVOs.add(myStockVO);
	    			
	    			myStockVO = new MyStockVO();
	    			myStockVO.setStockId("TTPT");
	    			myStockVO.setBourseCode("BS01");
	    			myStockVO.setStockName("天通铂金");
	    			myStockVOs.add(myStockVO);
	    			
	    			myStockVO = new MyStockVO();
	    			myStockVO.setStockId("TTPD");
	    			myStockVO.setBourseCode("BS01");
	    			myStockVO.setStockName("天通钯金");
	    			myStockVOs.add(myStockVO);
	    			
	    			myStockVO = new MyStockVO();
	    			myStockVO.setStockId("TTNI");
	    			myStockVO.setBourseCode("BS01");
	    			myStockVO.setStockName("天通镍");
	    			myStockVOs.add(myStockVO);
	    			
	    			DatabaseHelper.insertMyStockVO(db, myStockVOs, account);
	    			
	    			SharedPreferences.Editor prefsPrivateEditor = sharedPrefs.edit();
	    			prefsPrivateEditor.putString(Constants.KEY_IS_FIRST_TIME_LAUNCH, "N");
	    			prefsPrivateEditor.commit();
	    		}
				//如果已经登录保持下载登录账号自选
				if(!"".equals(account)){
					try{
						List<MyStockVO> myStockVOs = new ArrayList<MyStockVO>();
		    			String response_selectedstcok = HTTPRequestHelper.getSelectedStock(account);
		    			JSONObject json_selectedstcok = new JSONObject(response_selectedstcok);
		    			
		    			JSONArray json_selectedstcok_data = json_selectedstcok.getJSONArray("data");
		    			for(int i=0;i<json_selectedstcok_data.length();i++){
		    				JSONObject obj = json_selectedstcok_data.getJSONObject(i);
		    				
		    				MyStockVO myStockVO = new MyStockVO();
		    				myStockVO.setAccount(account);
		    				if(obj.has("bourse_code"))
		    					myStockVO.setBourseCode(obj.getString("bourse_code")); 
		    				if(obj.has("code"))
		    					myStockVO.setStockId(obj.getString("code"));
		    				if(obj.has("name"))
		    					myStockVO.setStockName(obj.getString("name"));
		    				
		    				myStockVOs.add(myStockVO);
		    			}
		    			
		    			DatabaseHelper.insertMyStockVO(db, myStockVOs, account);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				// The result is unused; onPostExecute relies on the shadowed field instead.
				return "";
			}
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				/**
    			 * 是否第一次启动，是跳到主页面，否延迟两秒进入主界面
    			 */
				if("Y".equals(isFirstTimeLaunch)){
					Intent intent = new Intent();
					intent.setClass(LoadingActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}else{
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent();
							intent.setClass(LoadingActivity.this, MainActivity.class);
							startActivity(intent);
							finish();
						}
					}, 2000);
				}
				
			}
		}.execute(isFirstTimeLaunch, null, null);
    	
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_loading, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}
	
	protected void onPause() {
		super.onPause();
		// The push SDK is told about each pause here and each resume below, matching the activity
		// lifecycle.
		JPushInterface.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
}
