/*
 * Builds and runs the query that lists the files holding a given chunk. create assembles the SQL,
 * bindParams fills its placeholders, and mapRow turns each result row into a FileChunkRow. The
 * column order in the SELECT, the binding order and the reading order in mapRow must all stay in
 * step.
 */
package com.ixdaria.restore;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

class V3FileChunkQuery extends PreparedQuery {
	
	private final ObjectType objectType_;
	private final SqlPool pool_;
	
	static V3FileChunkQuery create(SqlPool pool) {

		String baseSql =
				"SELECT"
			+	" f.id,"// 1
			+	" dp.path,"
			+	" f.name,"
			+	" f.backup_by_job,"
			+	" f.backup_in_job,"
			+	" f.ext_type,"
			+	" f.type "
			+	"FROM fileChunkMap m"
			+	" INNER JOIN chunk c ON c.id = m.chunk_id"
			+	" INNER JOIN blockFile b ON b.id = c.block_id"
			+	" INNER JOIN file f ON f.id = m.file_id"
			+	" INNER JOIN dirPath dp on dp.id = f.parent_id "
			+	"WHERE m.chunk_id = ?"
		;

		ObjectType objectType = ObjectType.FILE;
		String sql = baseSql;
		// With a pool, text from the pool's buildFrom is appended using these table aliases, so
		// the aliases must match the ones written in the SQL.
		if(pool != null) {
			Map<String, String> aliasMap = new HashMap<String, String>();
			aliasMap.put("fileChunkMap", "m");
			aliasMap.put("chunk", "c");
			aliasMap.put("blockFile", "b");
			aliasMap.put("file", "f");
			aliasMap.put("dirPath", "dp");
			String add_from = pool.buildFrom(objectType, aliasMap, true);
			sql = baseSql + add_from;
		}
		
		return new V3FileChunkQuery(sql, objectType, pool);
	}
	
	private V3FileChunkQuery(String sql, ObjectType objectType, SqlPool pool) {
		super(sql);
		this.objectType_ = objectType;
		this.pool_ = pool;
	}
	
	public void bindParams(PreparedStatement ps, StatementKey param) throws SQLException {

		// The chunk id fills placeholder 1, so the pool binds its own parameters starting at index
		// 2.
		int p = 1;
		ps.setLong(p++, param.id);
		
		if(pool_ != null) {
			pool_.bindStatement(objectType_, "V3PreparedStatementPool", ps, p);
		}
	}
	
	/**
	 * Reads the seven columns in SELECT order: id, path, name, backup_by_job, backup_in_job,
	 * ext_type, then type as a byte. The database file and chunk id come from the caller, not from
	 * the result set.
	 */
	public FileChunkRow mapRow(ResultSet rs, String dbFile, String chunkId)
	throws SQLException
	{
		int p = 1;
		FileChunkRow row = new FileChunkRow(dbFile, chunkId, rs.getLong(p++),
				rs.getString(p++),
				rs.getString(p++),
				rs.getLong(p++),
				rs.getLong(p++),
				rs.getString(p++),
				rs.getByte(p++));
		return row;
	}

	@Override
	public Row readRow(ResultSet rs, String dbFile, String data) throws SQLException {

		return mapRow(rs, dbFile, data);
	}

	@Override
	public void bind(PreparedStatement ps, QueryParam param) throws SQLException {

		bindParams(ps, (StatementKey) param);
	}

}
