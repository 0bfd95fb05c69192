package com.lorvitec.Book2.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvitec.host.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

/** The read limit's decisions (true: reading goes on) on the first day, on later days and with the clock set back. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // one sandbox with StartAppTest, where the stand-ins run
public class ReadLimiterTest {

	private static final long DAY = 24 * 60 * 60 * 1000L;

	@Test
	public void decidesByDayAndByTheShareReadThatDay() {
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = context.getSharedPreferences("USER_READ_LIMIT", Context.MODE_PRIVATE);
		String book = "/sdcard/books/b01.png_林秋_春城旧事.cfe";
		String id = "b01.png_林秋_春城旧事";

		// the first share is always open and counts nothing
		assertTrue(ReadLimiter.shouldLimitRead(book, context, 0.2f, 0.3f));
		assertFalse(prefs.contains("LAST_TIME_" + id));
		// the first day stops once past it; the whole id is the record's key, up to the dot
		assertFalse(ReadLimiter.shouldLimitRead(book, context, 0.35f, 0.3f));
		assertEquals(0.35f, prefs.getFloat("PAGE_PERCENT_" + id, 0), 0);
		assertFalse(ReadLimiter.shouldLimitRead(book, context, 0.5f, 0.3f));

		// a later day opens again and counts from where the reader is
		long now = System.currentTimeMillis();
		prefs.edit().putLong("FIRST_TIME_" + id, now - 2 * DAY).putLong("LAST_TIME_" + id, now - DAY).commit();
		assertTrue(ReadLimiter.shouldLimitRead(book, context, 0.4f, 0.3f));
		assertEquals(0.4f, prefs.getFloat("PAGE_PERCENT_" + id, 0), 0);
		// that day 5% more
		assertTrue(ReadLimiter.shouldLimitRead(book, context, 0.44f, 0.3f));
		assertFalse(ReadLimiter.shouldLimitRead(book, context, 0.46f, 0.3f));

		// a clock set back keeps it closed
		prefs.edit().putLong("LAST_TIME_" + id, System.currentTimeMillis() + DAY).commit();
		assertFalse(ReadLimiter.shouldLimitRead(book, context, 0.41f, 0.3f));
	}
}
