/*
 * Checks DateProcess's bounds for today, its hour arithmetic, and the Tomorrow label, all based on
 * the clock at the time the test runs.
 */
package com.android.ifuture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.android.ifuture.utils.DateProcess;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

public class DateProcessTest {

	@Test
	public void todayBoundsAndHourArithmetic() {
		DateProcess dp = new DateProcess();
		String today = DateProcess.getTodayDateString();
		assertEquals(today + "0000", dp.getDefaultTodayFromTime());
		assertEquals(today + "2359", dp.getDefaultTodayToTime());
		assertTrue(dp.getDefaultCurrentTime().matches(today + "\\d{4}"));
		// Two hours past 23:30 on the last day of February rolls over both the day and the month.
		assertEquals("2026-03-01 01:30:00", DateProcess.addHours("2026-02-28 23:30:00", 2));
	}

	@Test
	public void onlyTheDayAfterTodayIsTomorrow() {
		// This instance parses with the same pattern used to format the inputs below.
		DateProcess dp = new DateProcess("yyyyMMddHHmm");
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 1);
		assertEquals("Tomorrow", dp.formatTheTodayOrTonight(format.format(day.getTime())));
		// The same day of the month as tomorrow, a month later
		day.add(Calendar.MONTH, 1);
		assertNotEquals("Tomorrow", dp.formatTheTodayOrTonight(format.format(day.getTime())));
	}
}
