/*
 * Gathers system log rows in a vector that starts at 256 slots and grows by 256, with a flag,
 * false at first, to mark a truncated result.
 */
package com.ixdaria.rdr.core.dbs.admin;

import java.util.Vector;

public class SystemLog$DataInfo
{
	public Vector<SystemLog$Row> rows ;
	public boolean truncated;

	public SystemLog$DataInfo()
	{
		rows = new Vector<SystemLog$Row>( 256, 256 );
		truncated = false;
	}
}
