package com.android.ifuture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.ifuture.utils.DateProcess;

import org.junit.Test;

public class DateProcessTest {

	@Test
	public void todayBoundsAndHourArithmetic() {
		DateProcess dp = new DateProcess();
		String today = DateProcess.getTodayDateString();
		assertEquals(today + "0000", dp.getDefaultTodayFromTime());
		assertEquals(today + "2359", dp.getDefaultTodayToTime());
		assertTrue(dp.getDefaultCurrentTime().matches(today + "\\d{4}"));
		assertEquals("2026-03-01 01:30:00", DateProcess.addHours("2026-02-28 23:30:00", 2));
	}
}
