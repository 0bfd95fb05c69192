/*
 * Orders MatchScore objects from highest to lowest score, for use in sorting.
 */
package com.lorvitec.ranking;

import com.lorvitec.cache.MatchScore;

import java.util.Comparator;

public class DescendingComparator implements Comparator {

	public int compareByValue(MatchScore a, MatchScore b) {
		Float afloat = new Float(a.getScore());
		Float bfloat = new Float(b.getScore());
		// Comparing b to a reverses the order, so scores of 0.9 and 0.5 give a negative result and
		// 0.9 sorts first.
		return bfloat.compareTo(afloat);
	}

	@Override
	public int compare(Object a, Object b) {
		return compareByValue((MatchScore) a, (MatchScore) b);
	}
}
