package com.ixdaria.restore;

/**
 * The comparisons of the restore's search filter (the JAVA_FILTER sqlite function), by ordinal:
 * the string operators take one text, the date range operator a lower and an upper date
 * (MM-dd-yyyy). The _..._START and _..._END markers bound each group.
 */
public enum FilterOperator
{
	/**
	 * Ordinals are the operator numbers the filter receives, so inserting or moving a constant
	 * changes what stored numbers mean.
	 */
	_STRING_OPER_COUNT_START,
	STRING_CONTAINS,
	STRING_EXACT,
	STRING_START_WITH,
	STRING_END_WITH,
	STRING_REGEX,
	_STRING_OPER_COUNT_END,
	_DATE_RANGE_OPER_COUNT_START,
	DATE_RANGE_IN_BETWEEN,
	_DATE_RANGE_OPER_COUNT_END
}
