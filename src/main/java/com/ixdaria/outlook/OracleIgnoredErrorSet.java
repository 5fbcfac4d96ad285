/*
 * A set preloaded with two fixed error code strings.
 */
package com.ixdaria.outlook;

import java.util.HashSet;

class OracleIgnoredErrorSet extends HashSet
{
	OracleIgnoredErrorSet()
	{
		add("ORA-12505");
		add("SP2-0751");
	}
}
