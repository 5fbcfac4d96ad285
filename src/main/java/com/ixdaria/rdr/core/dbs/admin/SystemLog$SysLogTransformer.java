/*
 * For the system log table only, turns a cell holding a non-negative integer into the name of the
 * SystemLog$Type constant at that position; any other table or value is returned unchanged.
 */
package com.ixdaria.rdr.core.dbs.admin;

import com.ixdaria.atl.jsp.IDataManager$RowMatcher$RowTransformer;
import com.ixdaria.cbs.monitor.rdr.RdrMonitor;

public class SystemLog$SysLogTransformer extends IDataManager$RowMatcher$RowTransformer
{
	@Override
	public String transformStr( String[] headers, long table, String value, int column )
	{
		try
		{
			if( table != RdrMonitor.SYSTEM_LOG.getID() )
				return value;
			
			int i = -1;
			try
			{
				i = Integer.parseInt( value );
				// Negative numbers stay as they are, and a number past the last constant throws
				// inside the inner try so the raw text comes back; "2" becomes the third
				// constant's name.
				if( i >= 0 )
					return SystemLog$Type.values()[i].name();
			}
			catch(Exception e)
			{
				//do nothing
			}
			
			return value;
		}
		catch(Exception e)
		{
			return "";
		}
	}
}
