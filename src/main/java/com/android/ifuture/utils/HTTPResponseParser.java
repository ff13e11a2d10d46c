/*
 * Converts the server's JSON text into entity lists. Each parser takes the data array and maps
 * every element's fields by name. On any exception, such as a null response, malformed JSON or a
 * missing field, it prints the trace and empties what it built. A caller therefore gets either
 * every row or none.
 */
package com.android.ifuture.utils;

import com.android.ifuture.entity.BourseVO;
import com.android.ifuture.entity.MyStockVO;
import com.android.ifuture.entity.StockVO;
import com.android.ifuture.entity.VIPNewsVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回的 {"data": [...]}；空的或格式不对的返回空列表
 */
public class HTTPResponseParser {

	private static JSONArray data(String response) throws JSONException {
		// Throws JSONException when the text is not a JSON object or has no data array.
		return new JSONObject(response).getJSONArray("data");
	}

	public static List<BourseVO> parseGetBourseList(String response) {
		List<BourseVO> list = new ArrayList<BourseVO>();
		try {
			JSONArray ja = data(response);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject obj = ja.getJSONObject(i);
				BourseVO bourse = new BourseVO();
				// getString throws when a key is missing, which ends the whole parse.
				bourse.setBourseCode(obj.getString("code"));
				bourse.setBourseName(obj.getString("name"));
				JSONArray products = obj.getJSONArray("products");
				for (int j = 0; j < products.length(); j++) {
					MyStockVO product = new MyStockVO();
					product.setStockId(products.getJSONObject(j).getString("code"));
					product.setStockName(products.getJSONObject(j).getString("name"));
					// Each product object carries only a code and a name, so it takes the exchange
					// code from its parent.
					product.setBourseCode(bourse.getBourseCode());
					bourse.getStockList().add(product);
				}
				list.add(bourse);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing also drops the exchanges that were parsed before the failure.
			list.clear();
		}
		return list;
	}

	/**
	 * 从第 from 行起解析行情；前四行是头部的四个指数
	 */
	public static List<StockVO> parseGetBatchFutures(String response, int from) {
		List<StockVO> list = new ArrayList<StockVO>();
		try {
			JSONArray ja = data(response);
			// Entries before from are skipped. With from 4 and 10 entries, entries 4 to 9 become 6
			// quotes; a from at or beyond the length gives an empty list.
			for (int i = from; i < ja.length(); i++) {
				JSONObject obj = ja.getJSONObject(i);
				StockVO item = new StockVO();
				item.setStockId(obj.getString("code"));
				item.setName(obj.getString("name"));
				// Price and change are kept as strings; getString turns JSON numbers into their
				// text form.
				item.setSellPrice(obj.getString("price"));
				item.setMargin(obj.getString("change"));
				item.setMarginPercent(obj.getString("change_percent"));
				// getBoolean accepts true and false or the strings "true" and "false". Any other
				// value throws and empties the result.
				item.setRise(obj.getBoolean("rise"));
				item.setBourseCode(obj.getString("bourse_code"));
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
			list.clear();
		}
		return list;
	}

	public static List<VIPNewsVO> parseGetNewsList(String response, String type) {
		List<VIPNewsVO> list = new ArrayList<VIPNewsVO>();
		try {
			JSONArray ja = data(response);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject obj = ja.getJSONObject(i);
				VIPNewsVO item = new VIPNewsVO();
				item.setId(obj.getString("id"));
				// The type comes from the caller, not from the JSON, so every item in one response
				// shares it.
				item.setType(type);
				item.setCategory(obj.getString("category"));
				item.setTitle(obj.getString("title"));
				item.setContent(obj.getString("content"));
				item.setTime(obj.getString("time"));
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
			list.clear();
		}
		return list;
	}

	/**
	 * 分时走势：当天各时刻的价格，按时间先后
	 */
	public static List<Double> parseGetFutureTrend(String response) {
		List<Double> list = new ArrayList<Double>();
		try {
			JSONArray ja = data(response);
			for (int i = 0; i < ja.length(); i++) {
				// getDouble also accepts numeric strings. The points keep the array's order.
				list.add(ja.getJSONObject(i).getDouble("price"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			list.clear();
		}
		return list;
	}
}
