/*
 * Builds and caches the UPDATE for a file's restore drill status, one variant per value of its
 * single Boolean argument, checking under the read lock and rechecking under the write lock.
 */
package com.ixdaria.restore;

import java.sql.SQLException;

class UpdateFileRestoreDrillStatusStatement extends StatementCache2
{
	/**
	 * UPDATE file SET rs_drill_status = ? , rs_drill_status_reason = ? , rs_drill_job = ? , checksum = ? WHERE id = ?
	 */
	public UpdateFileRestoreDrillStatusStatement()
	{
		super( 2 );
	}

	@Override
	public StatementCache prepare( Object... params ) throws SQLException
	{

		if( params.length != 1 )
		{
			throw new SQLException( "[CachedStatement.UpdateFileRestoreDrillStatus.getPreparedStatement] Must have exactly 1 parameters" );
		}

		boolean isV2 = (( Boolean ) params[ 0 ]).booleanValue();
		// Slot 1 holds the V2 form, which binds one more value, v2_data_id, before the id: six
		// parameters instead of five.
		int iID = isV2 ? 1 : 0;

		readLock.lock();

		try
		{
			if( cache[ iID ] != null )
			{
				return cache[ iID ];
			}
		}
		finally
		{
			readLock.unlock();
		}

		writeLock.lock();

		try
		{
			if( cache[ iID ] != null )
			{
				return cache[ iID ];
			}

			String SQL_QUERY = "UPDATE file SET rs_drill_status = ? , rs_drill_status_reason = ? , rs_drill_job = ? , checksum = ?";

			if( isV2 )
			{
				SQL_QUERY += " , v2_data_id = ?";
			}

			SQL_QUERY += " WHERE " + FileColumns.ID.toString() + " = ? ";

			cache[ iID ] = new StatementCache( SQL_QUERY );
			return cache[ iID ];
		}
		finally
		{
			writeLock.unlock();
		}

	}

}
