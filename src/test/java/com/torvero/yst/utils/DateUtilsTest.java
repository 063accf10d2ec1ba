package com.torvero.yst.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.text.ParseException;

public class DateUtilsTest {

	@Test
	public void parsesDateTimesAndBareDates() throws ParseException {
		assertEquals("2024-03-05 08:09:10", DateUtils.formatDateTime(DateUtils.parseDateTime("2024-03-05 08:09:10")));
		assertEquals("1900-01-01 00:00:00", DateUtils.formatDateTime(DateUtils.parseDateTime("1900-01-01")));
	}

	@Test
	public void rejectsTextNoSuchDayAndTrailingText() {
		for (String bad : new String[]{"abc", "", null, "2024-02-30", "2024-03-05 25:00:00", "2024-03-05 08:09:10x"}) {
			try {
				DateUtils.parseDateTime(bad);
				fail("parsed " + bad);
			} catch (ParseException expected) {
			}
		}
	}
}
