/*
 * Columns of the chunk record table. toString gives each SQL column name, and ChunkInfoTable reads
 * query results by each constant's ordinal.
 */
package com.ixdaria.restore;

public enum ChunkColumn {
	NONE("none"),
	ID("id"),
	BAK_PATH("o_path"),
	CHUNK_ID("c_id"),
	REF_INFO("r_info"),
	CACHE_SIZE("c_size"),
	CACHE_PATH("c_path"),
	DATA_CORRUPT_REASON("dc_res");

	private final String label;

	public static ChunkColumn[] allValues() {
		return values().clone();
	}

	ChunkColumn(String str) {
		label = str;
	}

	@Override
	public String toString() {
		return label;
	}
}
