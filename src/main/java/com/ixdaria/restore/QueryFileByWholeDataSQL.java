package com.ixdaria.restore;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The MappedStatement for file list for a chunk in
 * the database of V3 files with shared block.
 * 
 *
 */
class QueryFileByWholeDataSQL extends MappedStatement<FileChunkBlockParams>
{
	/**
	 * Constructor for QueryFileByWholeDataSQL
	 */
	QueryFileByWholeDataSQL()
	{
		// Lists every file sharing one wholeFileData row, found through data_id.
		super("SELECT f.id, dp.path, f.name, f.backup_by_job, f.backup_in_job, f.ext_type, f.type" +
				" FROM wholeFileData d" +
				" INNER JOIN blockFile b ON b.id = d.block_id" +
				" INNER JOIN file f ON f.data_id = d.id" +
				" INNER JOIN dirPath dp on dp.id = f.parent_id" +
				" WHERE f.data_id = ?");
	}

	// ---------------------------------------------------
	// Inherit Methods

	@Override
	public void bindParams(PreparedStatement ps, FileChunkBlockParams r) throws SQLException
	{
		int index = 1;
		ps.setLong(index++, r.recordId);
	}

	@Override
	public RestoreFileInfo buildRecord(ResultSet rs, String tableName, String logPrefix)
			throws SQLException
	{
		// Same column order as the other file queries, so they build records alike.
		int column = 1;
		return new RestoreFileInfo(tableName,
				logPrefix,
				rs.getLong(column++),
				rs.getString(column++),
				rs.getString(column++),
				rs.getLong(column++), // backup_by_job
				rs.getLong(column++), // backup_in_job
				rs.getString(column++), // file extension attribute
				rs.getByte(column++));
	}
}
