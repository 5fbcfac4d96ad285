package com.ixdaria.http;

import java.util.Vector;

/**
 * The <code>StringUtil</code> class implements miscellaneous string manipulation methods.
 *
 */
public class StringUtil
{

	/* split(String value, String delimiter)
	 ***************************************
	 *
	 * The <code>split</code> method splits a string into its composite parts separated by the specified delimiter string.
	 *
	 * @param  value      ~ The string value to split.
	 * @param  delimiter  ~ The delimiter used to separate the parts.
	 *
	 * @return  An array of string values resulting from the split operation.
	 *
	 */
	public static final String[] split(String value, String delimiter)
	{
		Vector tempVector = new Vector(16, 16);
		String[] resultArray = null;
		int startPos = 0;
		int curPos = 0;
		// A null value, or a null or empty delimiter, returns the value unsplit as a single
		// element.
		if ((value == null) || (delimiter == null) || delimiter.equals("")) return new String[]{value};
		int strLen = delimiter.length();
		// Create a vector of strings delimited by the specified delimiter string.
		while ((curPos = value.indexOf(delimiter, startPos)) != -1)
		{
			tempVector.addElement(value.substring(startPos, curPos));
			startPos = curPos + strLen;
		}
		// The tail is always added, so "a,b," yields three parts with an empty last one, and an
		// input with no delimiter yields one part.
		tempVector.addElement(value.substring(startPos));
		// Transfer all vector element strings to the returned array.
		resultArray = new String[tempVector.size()];
		for (int count = 0; count < tempVector.size(); count++)
			resultArray[count] = (String)tempVector.elementAt(count);
		return resultArray;
	}

}
