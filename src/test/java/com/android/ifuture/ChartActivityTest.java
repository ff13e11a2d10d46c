/*
 * Checks that ChartActivity, opened with a stock id and name as extras, shows the name and plots
 * the prices the server gave for that stock.
 */
package com.android.ifuture;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.android.ifuture.utils.HTTPRequestHelper;
import com.android.ifuture.utils.HTTPResponseParser;
import com.android.ifuture.view.TrendView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChartActivityTest {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void chartShowsNameAndTheDaysServedPrices() throws Exception {
		List<Double> served = new ArrayList<Double>();
		// The expected series is the first quote's sell price from three requests in a row. The
		// assertion below requires the chart to hold exactly these values, in this order.
		for (int i = 0; i < 3; i++) {
			String response = HTTPRequestHelper.getBatchFutures("", "");
			served.add(Double.valueOf(HTTPResponseParser.parseGetBatchFutures(response, 0).get(0).getSellPrice()));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChartActivity.class)
				.putExtra("stockId", "XHAU").putExtra("stockName", "黄金指数");
		ChartActivity activity = Robolectric.buildActivity(ChartActivity.class, intent).setup().get();
		TrendView chart = activity.findViewById(R.id.trend_view);
		// The chart is filled after the activity's setup returns, so the main looper runs until at
		// least one point arrives.
		AppHost.until(() -> chart.getPoints().size() > 0);

		assertEquals("黄金指数", ((TextView) activity.findViewById(R.id.stock_name)).getText().toString());
		assertEquals(served, chart.getPoints());
	}
}
