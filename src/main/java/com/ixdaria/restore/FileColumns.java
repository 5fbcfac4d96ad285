package com.ixdaria.restore;

/**
 * Columns of the index's file table, by the name the SQL uses. As in ChunkColumn, NONE fills
 * ordinal 0 so ordinals line up with the 1-based JDBC columns.
 */
public enum FileColumns {
	NONE("none"),
	/**
	 * Add new columns after ID in table order, so each ordinal stays the JDBC index.
	 */
	ID("id");

	private final String label;

	FileColumns(String str) {
		label = str;
	}

	@Override
	public String toString() {
		return label;
	}
}
