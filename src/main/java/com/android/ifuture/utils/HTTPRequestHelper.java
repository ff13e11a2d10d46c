/*
 * Each public method substitutes URL-encoded arguments into a URL template from Constants and
 * fetches it with a blocking GET through get. The body comes back as a UTF-8 string, or as null on
 * a non-200 status or an I/O error; HTTPResponseParser turns a null into an empty list. Android
 * rejects network calls on the main thread, so callers run these in the background, as
 * ChartActivity does with AsyncTask.
 */
package com.android.ifuture.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 服务器接口请求：填好 Constants 中地址的 #...# 参数并 GET，失败返回 null
 */
public class HTTPRequestHelper {

	public static String getSelectedStock(String account) {
		return get(Constants.API_URL_GETSELECTEDSTOCK.replace("#account#", encode(account)));
	}

	public static String getBourseList(Context context) {
		return get(Constants.API_URL_GETBOURSELIST);
	}

	public static String getNotification(String agentCode) {
		return get(Constants.API_URL_GETNOTIFICATION.replace("#agentcode#", encode(agentCode)));
	}

	public static String getBatchFutures(String ids, String exchange) {
		return get(Constants.API_URL_GETBATCHFUTURES.replace("#ids#", encode(ids)).replace("#exchange#", encode(exchange)));
	}

	public static String getNewsList(String time, String type, String agentCode, String level) {
		return get(Constants.API_URL_GETNEWSLIST.replace("#time#", encode(time)).replace("#type#", encode(type))
				.replace("#agent#", encode(agentCode)).replace("#levelcode#", encode(level)));
	}

	public static String getOutlineList(String category, String agentCode, String level) {
		return get(Constants.API_URL_GETOUTLINELIST.replace("#category#", encode(category))
				.replace("#agent#", encode(agentCode)).replace("#levelcode#", encode(level)));
	}

	public static String getFutureTrend(String id, String time) {
		return get(Constants.API_URL_GETFUTURETREND.replace("#id#", encode(id)).replace("#time#", encode(time)));
	}

	/**
	 * URLEncoder turns spaces into "+" and non-ASCII text into UTF-8 percent escapes. A null value
	 * throws NullPointerException.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private static String get(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read use the same limit. A timeout raises SocketTimeoutException, which
			// is an IOException, so get returns null.
			conn.setConnectTimeout(Constants.HTTP_CLIENT_MANAGER_CONNECTION_TIMEOUT);
			conn.setReadTimeout(Constants.HTTP_CLIENT_MANAGER_CONNECTION_TIMEOUT);
			// Any status other than 200, including other 2xx codes, gives null without reading the
			// body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The body is copied in 4 KB chunks until read returns -1 and decoded only once at the
			// end, so multi-byte characters split across chunks stay intact.
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// disconnect runs on every path, including the early return for a non-200 status.
				conn.disconnect();
			}
		}
	}
}
