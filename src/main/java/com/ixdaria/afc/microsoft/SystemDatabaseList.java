/*
 * List that is filled at construction with four SQL Server system database names.
 */
package com.ixdaria.afc.microsoft;

import java.util.ArrayList;

final class SystemDatabaseList extends ArrayList
{
	SystemDatabaseList()
	{
		add("master");
		add("model");
		add("msdb");
		add("tempdb");
	}
}
