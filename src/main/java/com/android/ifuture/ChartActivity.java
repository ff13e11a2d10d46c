/*
 * Shows one instrument's intraday price line. onCreate reads the id and name from the launching
 * intent, finds the TrendView, and then starts an AsyncTask. The task fetches and parses today's
 * trend on a background thread and hands the prices to the view on the UI thread. The view must be
 * looked up before the task starts, because onPostExecute writes through the field.
 */
package com.android.ifuture;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.android.ifuture.utils.Constants;
import com.android.ifuture.utils.DateProcess;
import com.android.ifuture.utils.HTTPRequestHelper;
import com.android.ifuture.utils.HTTPResponseParser;
import com.android.ifuture.view.TrendView;

import java.util.List;

/**
 * 品种的分时走势
 */
public class ChartActivity extends Activity {

	private TrendView trendView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chart);
		final String stockId = getIntent().getStringExtra(Constants.KEY_STOCK_ID);
		((TextView) findViewById(R.id.stock_name)).setText(getIntent().getStringExtra(Constants.KEY_STOCK_NAME));
		trendView = (TrendView) findViewById(R.id.trend_view);

		new AsyncTask<Void, Void, List<Double>>() {
			@Override
			protected List<Double> doInBackground(Void... params) {
				// A failed request returns null, and the parser turns that into an empty list, so
				// the view then gets no points.
				String response = HTTPRequestHelper.getFutureTrend(stockId, new DateProcess().getDefaultTodayFromTime());
				return HTTPResponseParser.parseGetFutureTrend(response);
			}

			@Override
			protected void onPostExecute(List<Double> points) {
				trendView.setPoints(points);
			}
		}.execute();
	}
}
