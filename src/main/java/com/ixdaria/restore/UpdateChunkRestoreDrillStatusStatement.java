package com.ixdaria.restore;

import java.sql.SQLException;

class UpdateChunkRestoreDrillStatusStatement extends StatementCache2
{
	/**
	 * UPDATE chunk SET restore_drill_status = ?, restore_drill_status_reason = ?, restore_drill_job = ?, checksum_type = ?, checksum = ?, actual_checksum = ?,
	 * raw_checksum_type = ?, raw_checksum = ?, actual_raw_checksum = ?
	 * WHERE id = ?
	 */
	public UpdateChunkRestoreDrillStatusStatement()
	{
		//NOTE: this initialCacheSize is for prepare SQL String, Not the Max Cache Size !!!!!, only 4 types of SQL String so size should be 4
		super( 4 );
	}

	@Override
	public StatementCache prepare( Object... params ) throws SQLException
	{
		//isWholefile, isActual have 4 combinations, so we have to cache 4 Statement.
		//0 means no, 1 means yes 
		//isWholefile, isActual, id
		//FALSE, 	FALSE, 	0
		//FALSE, 		TRUE, 	1
		//TRUE, 		FALSE, 	2
		//TRUE, 		TRUE, 	3

		if( params.length != 2 )
		{
			throw new SQLException( "[CachedStatement.UpdateChunkRestoreDrillStatus.getPreparedStatement] Must have exactly 2 parameters" );
		}

		boolean isWholeFile = (( Boolean ) params[ 0 ]).booleanValue();
		boolean isActual = (( Boolean ) params[ 1 ]).booleanValue();
		// Bit 1 selects the whole file table and bit 0 adds the actual checksum columns. For
		// example, chunk with actual gives 0<<1|1 = 1.
		int iID = (isWholeFile ? 1 : 0) << 1 | (isActual ? 1 : 0);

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

			String sTblName = ( isWholeFile ? "wholeFileData" : "chunk" );

			String SQL_QUERY = "UPDATE " + sTblName;

			SQL_QUERY += " SET ";
			SQL_QUERY += "restore_drill_status = ?, ";
			SQL_QUERY += "restore_drill_status_reason = ?, ";
			SQL_QUERY += "restore_drill_job = ?, ";
			SQL_QUERY += "checksum_type = ?, ";
			// When isActual is true, the statement has two extra placeholders, so the binding
			// order shifts. The actual checksum follows checksum, and the actual raw checksum
			// follows the raw checksum.
			SQL_QUERY += "checksum = ?" + ( isActual ? ", actual_checksum = ?" : "" );
			SQL_QUERY += ", raw_checksum_type = ?, ";
			SQL_QUERY += "raw_checksum = ?" + ( isActual ? ", actual_raw_checksum = ?" : "" );

			// Filter
			SQL_QUERY += " WHERE id = ?";

			cache[ iID ] = new StatementCache( SQL_QUERY );
			return cache[ iID ];
		}
		finally
		{
			writeLock.unlock();
		}
	}
}
