package com.lorvitec.Book2.tasks;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Locale;

/**
 * Sort keys for shelf items: Chinese text sorts in the order of the Chinese collator (pinyin).
 */
public class SortKeyHelper {
	private static final Collator collator = Collator.getInstance(Locale.CHINA);

	public static CollationKey toSortKey(String text) {
		return collator.getCollationKey(text);
	}
}
