package com.ixdaria.restore;

import com.ixdaria.afc.util.DateUtil;

import java.util.regex.Pattern;

import org.sqlite.Function;

/**
 * Alternative Method for SQL "COLUMN_NAME LIKE '%Search_STRING%'" approach
 * A user defined function for sqlite
 */
final class JavaFilterFunction extends Function
{
	/**
	 * Entry point called when the sql statement uses this user defined function.
	 * Input params <currentColumn, operator, params.....> Order is important!
	 */
	protected void xFunc() throws java.sql.SQLException
	{
		int parameterIndex = 0;
		// The first argument is the column value, and the second is the ordinal of a
		// FilterOperator. The remaining arguments depend on the operator.
		String sInput = value_text( parameterIndex++ );
		// UDF functions params  should follow the order of FilterOperator to compare
		int iOperatorType = value_int( parameterIndex++ ); // arg 1

		// An operator outside both ranges lets every row through.
		boolean bRet = ( true );

		// The bounds are exclusive, so the START and END markers are never treated as operators
		// themselves.
		if( iOperatorType > FilterOperator._STRING_OPER_COUNT_START.ordinal() && iOperatorType < FilterOperator._STRING_OPER_COUNT_END.ordinal() )
		{
			bRet = matchString( sInput, iOperatorType, parameterIndex );
		}
		else if( iOperatorType > FilterOperator._DATE_RANGE_OPER_COUNT_START.ordinal() && iOperatorType < FilterOperator._DATE_RANGE_OPER_COUNT_END.ordinal() )
		{
			bRet = matchDateRange( sInput, iOperatorType, parameterIndex );
		}
		// reutrn false ,the result not in set of list we should query
		this.result( bRet ? 1 : 0 );
	}

	/**
	 * The function parameter order follow the order of filterOperator definition and input sequence
	 */
	protected boolean matchString( String sInput, int iOperatorType, int parameterIndex ) throws java.sql.SQLException
	{
		String sFilterString = value_text( parameterIndex++ );

		if( iOperatorType == FilterOperator.STRING_CONTAINS.ordinal() )
		{
			return org.apache.commons.lang3.StringUtils.containsIgnoreCase( sInput, sFilterString );
		}
		else if( iOperatorType == FilterOperator.STRING_EXACT.ordinal() )
		{
			return ( sInput.equalsIgnoreCase( sFilterString ) );
		}
		else if( iOperatorType == FilterOperator.STRING_START_WITH.ordinal() )
		{
			return org.apache.commons.lang3.StringUtils.startsWithIgnoreCase( sInput, sFilterString );
		}
		else if( iOperatorType == FilterOperator.STRING_END_WITH.ordinal() )
		{
			return org.apache.commons.lang3.StringUtils.endsWithIgnoreCase( sInput, sFilterString );
		}
		else if( iOperatorType == FilterOperator.STRING_REGEX.ordinal() )
		{
			// The compiled patterns are cached by their source string. An invalid regex makes
			// Pattern.compile throw a PatternSyntaxException.
			Pattern pattern = ( Pattern ) SqliteFunctions.regexCache.get( sFilterString );
			if( pattern == null )
			{
				pattern = Pattern.compile( sFilterString );
				SqliteFunctions.regexCache.put( sFilterString, pattern );
			}
			// find matches anywhere in the input, not only the whole string.
			return pattern.matcher( sInput ).find();
		}
		// An unknown string operator matches every row.
		return true;
	}

	protected boolean matchDateRange( String sInput, int iOperatorType, int parameterIndex ) throws java.sql.SQLException
	{
		String sLowerDate = value_text( parameterIndex++ );
		String sUpperDate = value_text( parameterIndex++ );

		if( iOperatorType == FilterOperator.DATE_RANGE_IN_BETWEEN.ordinal() )
		{
			java.util.Date dateColumn = parseTimestamp( sInput );
			return ( isOnOrAfter( sLowerDate, dateColumn ) && isOnOrBefore( sUpperDate, dateColumn ) );
		}
		return true;
	}

	private java.util.Date parseTimestamp( String sDateColumn )
	{
		// An empty column gives null, which makes both range checks false, so the row is excluded.
		if( sDateColumn.length() > 0 )
		{
			// The time of day is truncated so that the range checks compare whole days. The column
			// holds epoch milliseconds as text.
			return DateUtil.truncateTime( new java.util.Date( Long.parseLong( sDateColumn ) ) );
		}
		return null;
	}

	private boolean isOnOrAfter( String sLowerDate, java.util.Date dateColumn )
	{
		// The bounds are dates in MM-dd-yyyy form, and both ends are inclusive.
		java.util.Date lowerDate = DateUtil.parse( sLowerDate, "MM-dd-yyyy" );
		return ( dateColumn != null && dateColumn.compareTo( lowerDate ) >= 0 );
	}

	private boolean isOnOrBefore( String sUpperDate, java.util.Date dateColumn )
	{
		java.util.Date upperDate = DateUtil.parse( sUpperDate, "MM-dd-yyyy" );
		return ( dateColumn != null && dateColumn.compareTo( upperDate ) <= 0 );
	}
}
