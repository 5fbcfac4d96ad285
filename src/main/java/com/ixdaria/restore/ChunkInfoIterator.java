/*
 * Maps each row of a chunk-table result set to a CachedChunkInfo; the mapRow override hands the
 * row to readChunkInfo, and the statement, result set and cache entry are passed to the base
 * iterator.
 */
package com.ixdaria.restore;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ChunkInfoIterator extends ResultSetIterator {

	protected ChunkInfoIterator(ResultSet resultSet, PreparedStatement pStatement,
	                            StatementCache entry) {
		super(resultSet, pStatement, entry);
	}

	/**
	 * Reads by ordinal, so it relies on the column order of the select in sanitize().
	 */
	protected CachedChunkInfo readChunkInfo(ResultSet current) throws SQLException {
		// Chunk id and cache size are read with getInt, so they are limited to int range here,
		// while the reference count uses getLong.
		return new CachedChunkInfo(
				current.getString(ChunkColumn.BAK_PATH.ordinal()),
				current.getInt(ChunkColumn.CHUNK_ID.ordinal()),
				current.getLong(ChunkColumn.REF_INFO.ordinal()),
				current.getInt(ChunkColumn.CACHE_SIZE.ordinal()),
				current.getString(ChunkColumn.CACHE_PATH.ordinal()),
				current.getString(ChunkColumn.DATA_CORRUPT_REASON.ordinal()));
	}

	@Override
	protected Object mapRow(ResultSet resultSet) throws SQLException {
		return readChunkInfo(resultSet);
	}
}
