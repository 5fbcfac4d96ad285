/*
 * Maps each row of ChunkInfoTable's usage query to a CachedChunkInfo holding the bak path, the
 * summed reference count and the summed cache size.
 */
package com.ixdaria.restore;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class UsageCountIterator extends ResultSetIterator {

	protected UsageCountIterator(ResultSet resultSet, PreparedStatement pStatement,
	                             StatementCache entry) {
		super(resultSet, pStatement, entry);
	}

	protected CachedChunkInfo readUsage(ResultSet current) throws SQLException {
		// Positions 1 to 3 follow the usage query's select list; chunk id -1 and empty strings
		// fill the fields that query does not return.
		return new CachedChunkInfo(
				current.getString(1),//bak path
				-1,//invalid
				current.getLong(2),//reference count - count1
				current.getInt(3),//cache size - count2
				"",//invalid
				"");//invalid
	}

	@Override
	protected Object mapRow(ResultSet resultSet) throws SQLException {
		return readUsage(resultSet);
	}
}
