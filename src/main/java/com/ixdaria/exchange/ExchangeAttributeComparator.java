/*
 * Orders ExchangeAttribute values by the string order of their sort keys, for example "0;A" before
 * "0;B".
 */
package com.ixdaria.exchange;

import java.util.Comparator;

final class ExchangeAttributeComparator implements Comparator
{
	public int compareAttributes(ExchangeAttribute one, ExchangeAttribute two)
	{
		return one.getSortKey().compareTo(two.getSortKey());
	}

	/**
	 * Implements Comparator.compare by comparing the sort keys.
	 */
	@Override
	public int compare(Object o1, Object o2)
	{
		return compareAttributes((ExchangeAttribute) o1, (ExchangeAttribute) o2);
	}

}
