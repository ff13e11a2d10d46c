/*
 * Calls the local API server, which the AppHost rule starts for each test, through
 * HTTPRequestHelper, and checks what HTTPResponseParser makes of its replies.
 */
package com.android.ifuture;

import static org.junit.Assert.assertEquals;

import com.android.ifuture.entity.StockVO;
import com.android.ifuture.utils.HTTPRequestHelper;
import com.android.ifuture.utils.HTTPResponseParser;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void batchFuturesForTwoIdsParseToThoseQuotesAfterTheFourIndices() throws Exception {
		String response = HTTPRequestHelper.getBatchFutures("CU,TTAG", "BS02");
		// With 4, the parser skips the first four quotes of the reply. The call with 0 below shows
		// that these are the four index quotes ahead of the requested ids.
		List<StockVO> quotes = HTTPResponseParser.parseGetBatchFutures(response, 4);
		assertEquals(List.of("CU", "TTAG"), DatabaseHelperTest.ids(quotes));
		// The bourse code is read from the reply, not taken from the BS02 sent in the request.
		assertEquals("BS01", quotes.get(1).getBourseCode());
		List<StockVO> header = HTTPResponseParser.parseGetBatchFutures(response, 0);
		assertEquals(List.of("XHAU", "XHAG", "ZSUSD", "ZSYYJG", "CU", "TTAG"), DatabaseHelperTest.ids(header));
	}

	@Test
	public void stoppedServerOrMalformedReplyGivesEmptyLists() throws Exception {
		AppHost.stopServer();
		String response = HTTPRequestHelper.getBatchFutures("CU", "");
		// With the server stopped, the request gives null instead of throwing, and parsing null
		// gives an empty list.
		assertEquals(null, response);
		assertEquals(0, HTTPResponseParser.parseGetBatchFutures(response, 4).size());
		// Each parser also gives an empty list for replies it cannot use: a bourse entry without
		// the fields it expects, an HTML fragment, and a non-numeric price.
		assertEquals(0, HTTPResponseParser.parseGetBourseList("{\"data\": [{\"code\": \"BS01\"}]}").size());
		assertEquals(0, HTTPResponseParser.parseGetNewsList("<html>", "NT01").size());
		assertEquals(0, HTTPResponseParser.parseGetFutureTrend("{\"data\": [{\"price\": \"x\"}]}").size());
	}
}
