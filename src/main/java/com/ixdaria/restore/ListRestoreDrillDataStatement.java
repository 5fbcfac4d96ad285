package com.ixdaria.restore;

import java.sql.SQLException;

class ListRestoreDrillDataStatement extends StatementCache2
{
	/**
	 * list restore drill
	 * select c.id, b.shared_block, b.backup_by_job,  b.block_seq, b.chunk_no,  c.offset, c.length,  b.dest_id, 
	 * b.shrink_count,  c.checksum_type, c.checksum, c.actual_checksum,  c.raw_checksum_type, 
	 * c.raw_checksum, c.actual_raw_checksum, c.restore_drill_status as rd_status, c.restore_drill_status_reason
	 * from blockFile as b inner join chunk as c on c.block_id = b.id
	 * where c.restore_drill_job = 506914031335 and rd_status = 2 ORDER BY c.id
	 */
	public ListRestoreDrillDataStatement()
	{
		//NOTE: this initialCacheSize is for prepare SQL String, Not the Max Cache Size !!!!!, only 4 types of SQL String so size should be 4
		super( 4 );
	}

	@Override
	public StatementCache prepare( Object... params ) throws SQLException
	{
		//isWholefile, isFileFilter have 4 combinations, so we have to cache 4 Statement.
		//0 means no, 1 means yes 
		//isWholefile, isFileFilter, id
		//FALSE, 	FALSE, 	0
		//FALSE, 		TRUE, 	1
		//TRUE, 		FALSE, 	2
		//TRUE, 		TRUE, 	3

		if( params.length != 2 )
		{
			throw new SQLException( "[CachedStatement.ListRestoreDrillV3Data.getPreparedStatement] Must have exactly 2 parameters" );
		}

		// params[0] must be a non-null Boolean, or this line throws a ClassCastException or a
		// NullPointerException.
		boolean isWholeFile = (( Boolean ) params[ 0 ]).booleanValue();
		Long fileId = ( Long ) params[ 1 ];
		// A null file id means no file filter, so the caller then binds only the job and the
		// status parameters.
		boolean isFileFilter = fileId != null;
		// Bit 1 is isWholeFile and bit 0 is isFileFilter, so the index runs 0..3. For example,
		// whole file with a file id gives 1<<1|1 = 3, which matches the table above and the cache
		// size of 4.
		int iID = (isWholeFile ? 1 : 0) << 1 | (isFileFilter ? 1 : 0);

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
			// This check runs again under the write lock because another thread may have built the
			// statement after the read lock was released. Without it, two statements could be
			// built for the same slot.
			if( cache[ iID ] != null )
			{
				return cache[ iID ];
			}
			// 1.Header: SELECT
			String SQL_QUERY = "SELECT ";

			SQL_QUERY += "c.id, ";
			SQL_QUERY += "b.shared_block, ";
			SQL_QUERY += "b.backup_by_job, ";
			SQL_QUERY += "b.block_seq, ";
			SQL_QUERY += "b.chunk_no, ";
			SQL_QUERY += "c.offset, ";
			SQL_QUERY += "c.length, ";
			SQL_QUERY += "b.dest_id, ";
			SQL_QUERY += "b.shrink_count, ";

			SQL_QUERY += "c.checksum_type, ";
			SQL_QUERY += "c.checksum, ";
			SQL_QUERY += "c.actual_checksum, ";
			SQL_QUERY += "c.raw_checksum_type, ";
			SQL_QUERY += "c.raw_checksum, ";
			SQL_QUERY += "c.actual_raw_checksum, ";

			SQL_QUERY += "c.restore_drill_status AS rd_status, ";
			SQL_QUERY += "c.restore_drill_status_reason";

			// 2.Query: FROM
			SQL_QUERY += " FROM blockFile";

			// 3.JOIN
			SQL_QUERY += " AS b INNER JOIN " + ( isWholeFile ? "wholeFileData" : "chunk" ) + " AS c ON c.block_id = b.id";

			// join for file id filter if required
			String sTblFile = "f";
			if( isFileFilter )
			{
				if( !isWholeFile )
				{
					// Chunks reach a file only through fileChunkMap, while whole file data links
					// to the file directly by data_id below.
					SQL_QUERY += " LEFT JOIN fileChunkMap m ON m.chunk_id = c.id";
				}
				SQL_QUERY += " INNER JOIN file " + sTblFile + " ON";
				SQL_QUERY += " " + sTblFile + ( isWholeFile ? ".data_id = c.id" : ".id = m.file_id" );
			}

			// 4.WHERE
			String sql = " WHERE c.restore_drill_job = ? AND rd_status = ?";
			if( isFileFilter )
			{
				// With the filter on, the statement has a third parameter, the file id, bound
				// after the job and the status.
				sql += " AND " + sTblFile + ".id = ?";
			}
			SQL_QUERY += sql;

			// 5. ORDER
			SQL_QUERY += " ORDER BY c.id";
			// The statement is only stored while the write lock is held, so readers see either
			// null or a finished statement.
			cache[ iID ] = new StatementCache( SQL_QUERY );
			return cache[ iID ];
		}
		finally
		{
			writeLock.unlock();
		}

	}
}
