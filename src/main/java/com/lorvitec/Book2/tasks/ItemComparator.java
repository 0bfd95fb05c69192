/*
 * Sorts shelf maps by the SortKeyHelper key of each map's "com" string; compare casts both
 * arguments to HashMap.
 */
package com.lorvitec.Book2.tasks;

import java.util.Comparator;
import java.util.HashMap;

public class ItemComparator implements Comparator {
	public int compareItems(HashMap o1, HashMap o2) {
		return SortKeyHelper.toSortKey((String) o1.get("com")).compareTo(SortKeyHelper.toSortKey((String) o2
				.get("com")));
	}

	@Override
	public int compare(Object o1, Object o2) {
		return this.compareItems((HashMap) o1, (HashMap) o2);
	}
}
