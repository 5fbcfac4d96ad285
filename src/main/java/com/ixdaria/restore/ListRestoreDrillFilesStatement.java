package com.ixdaria.restore;

import com.ixdaria.afc.util.StringUtil;

import java.sql.SQLException;

class ListRestoreDrillFilesStatement extends StatementCache2
{
	/**
	 * Lists the files with their restore drill status.
	 * parameters
	 * 1: the restore drill job, for the whole file data status
	 * 2-4: the restore drill job, for the chunk status
	 * 5: the file status to list
	 */

	public ListRestoreDrillFilesStatement()
	{
		// There is only one SQL variant, so a single cache slot is used.
		super( 1 );
	}

	@Override
	public StatementCache prepare( Object... params ) throws SQLException
	{

		if( params.length != 0 )
		{
			throw new SQLException( "[CachedStatement.ListRestoreDrillV3Files.getPreparedStatement] Must have exactly 0 parameters" );
		}
		int iID = 0;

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

			String SQL_QUERY = "";
			String sTblName = "file";
			String sLeftTableName = "d"; //Left wholefileData
			String sTimeFilter = "c.restore_drill_job = ?";
			// This is the tail of a CASE expression and is completed in the COALESCE below. The
			// whole file status only wins when its job matches the bound job. Otherwise the chunk
			// aggregate is used, and a missing value becomes 0.
			String sStatusFilter = "d.restore_drill_status IS NOT NULL AND d.restore_drill_job = ? THEN d.restore_drill_status ELSE NULL END";
			//Header
			{
				String sAlias = "c_final";
				// 1. file columns before the restore drill columns
				SQL_QUERY = "SELECT " + StringUtil.join( FileColumns.getColumnNames( true ), ",", 1, FileColumns.RESTORE_DRILL_STATUS.ordinal() - 1 );
				// The bound parameters follow the order of the placeholders: first this whole file
				// job, then the three chunk job checks inside the subquery, then the status in
				// WHERE.
				SQL_QUERY += ", COALESCE(CASE WHEN " + sStatusFilter + ", " + sAlias + ".restore_drill_status, 0)" + " as f_status";
				SQL_QUERY += ", COALESCE(" + sLeftTableName + ".restore_drill_status_reason, " + sAlias + ".restore_drill_status_reason) as f_status_reason";
				SQL_QUERY += ", COALESCE(" + sLeftTableName + ".restore_drill_job, " + sAlias + ".restore_drill_job) as f_job";
				// The columns after RESTORE_DRILL_JOB are only appended when the column list goes
				// beyond it, so the output keeps the same column order as FileColumns.
				if( FileColumns.getAllColumnNames().length > FileColumns.RESTORE_DRILL_JOB.ordinal() + 1 )
				{
					SQL_QUERY += ", " + StringUtil.join( FileColumns.getAllColumnNames(), ",", FileColumns.RESTORE_DRILL_JOB.ordinal() + 1, FileColumns.getAllColumnNames().length - 1 );
				}
				//empty column, then dest_id which is only set for whole file data
				SQL_QUERY += ", NULL";
				SQL_QUERY += ", CASE WHEN d.id IS NOT NULL THEN b.dest_id ELSE NULL END";
				// 2. Query, WholefileData left join
				SQL_QUERY += " FROM " + sTblName;
				SQL_QUERY += " LEFT JOIN wholeFileData " + sLeftTableName + " ON " + sLeftTableName + ".id = " + sTblName + ".data_id";

				// 3. left join for chunks result
				String sChunkStatus = "CASE WHEN " + sTimeFilter + " THEN c.restore_drill_status ELSE 0 END";
				String sql = "(";
				sql += "SELECT m.file_id AS file_id, ";
				// If any chunk status is at or above UNVERIFIABLE, the file takes the highest
				// status. Otherwise it takes the lowest, so one chunk that is not yet verified
				// holds the whole file back. Chunks from other jobs count as 0.
				sql += "CASE WHEN max(" + sChunkStatus + ") >= " + VerificationStatus.UNVERIFIABLE.ordinal() + " THEN max(" + sChunkStatus + ") ELSE min(" + sChunkStatus + ") END AS restore_drill_status, ";
				sql += "c.restore_drill_status_reason AS restore_drill_status_reason, ";
				sql += "c.restore_drill_job AS restore_drill_job, ";
				sql += "c.block_id AS block_id";
				sql += " FROM fileChunkMap m INNER JOIN chunk c ON c.id = m.chunk_id";
				sql += " GROUP BY m.file_id";
				sql += ") ";
				sql += sAlias + " ON " + sAlias + ".file_id = " + sTblName + ".id";
				SQL_QUERY += " LEFT JOIN " + sql;

				// 4. join with blockfile
				sql = "INNER JOIN blockFile b";
				sql += " ON ";
				sql += "(";
				sql += "b.id = " + sLeftTableName + ".block_id";//V2 Block
				sql += " OR ";
				sql += "b.id = " + sAlias + ".block_id";//V3 Block
				sql += ")";
				SQL_QUERY += " " + sql;
			}

			// 6. join for permission table
			String sTblPermission = "permission";
			String sql = "INNER JOIN " + sTblPermission + " ON " + sTblName + ".permission_id = " + sTblPermission + ".id";
			SQL_QUERY += " " + sql;

			// 7. inner join for dirPath table
			String sDirPathTableName = "dirPath";
			sql = "INNER JOIN " + sDirPathTableName + " ON " + sTblName + ".parent_id = " + sDirPathTableName + ".id";
			SQL_QUERY += " " + sql;

			// 8. WHERE
			String sCondition = "f_status = ?";
			// The WHERE clause filters on the computed alias f_status, not on a stored column.
			SQL_QUERY += " WHERE " + sCondition;

			cache[ iID ] = new StatementCache( SQL_QUERY );
			return cache[ iID ];
		}
		finally
		{
			writeLock.unlock();
		}
	}
}
