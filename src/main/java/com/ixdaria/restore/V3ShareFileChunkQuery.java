/*
 * Lists the files whose data_id points at a given whole-file data record. create builds the SQL,
 * bindParams binds that id, and mapRow reads seven columns into a FileChunkRow.
 * FileChunkBlockInfoQuery hands this query out for shared keys.
 */
package com.ixdaria.restore;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

class V3ShareFileChunkQuery extends PreparedQuery {
	
	private final ObjectType objectType_;
	private final SqlPool pool_;
	
	static V3ShareFileChunkQuery create(SqlPool pool) {

		String baseSql =
				"SELECT"
			+	" f.id,"// 1
			+	" dp.path,"
			+	" f.name,"
			+	" f.backup_by_job,"
			+	" f.backup_in_job,"
			+	" f.ext_type,"
			+	" f.type "
			+	"FROM wholeFileData d"
			+	" INNER JOIN blockFile b ON b.id = d.block_id"
			+	" INNER JOIN file f ON f.data_id = d.id"
			+	" INNER JOIN dirPath dp on dp.id = f.parent_id "
			+	"WHERE f.data_id = ?"
		;

		ObjectType objectType = ObjectType.FILE;
		String sql = baseSql;
		// With a pool, the pool's buildFrom text is appended using these four aliases, which must
		// match the aliases in the SQL.
		if(pool != null) {
			Map<String, String> aliasMap = new HashMap<String, String>();
			aliasMap.put("wholeFileData", "d");
			aliasMap.put("blockFile", "b");
			aliasMap.put("file", "f");
			aliasMap.put("dirPath", "dp");
			String add_from = pool.buildFrom(objectType, aliasMap, true);
			sql = baseSql + add_from;
		}
		
		return new V3ShareFileChunkQuery(sql, objectType, pool);
	}
	
	private V3ShareFileChunkQuery(String sql, ObjectType objectType, SqlPool pool) {
		super(sql);
		this.objectType_ = objectType;
		this.pool_ = pool;
	}
	
	public void bindParams(PreparedStatement ps, StatementKey param) throws SQLException {

		int p = 1;
		// param.id is bound as the data id in placeholder 1. The pool binds its own parameters
		// from index 2, under its own pool name.
		ps.setLong(p++, param.id);
		
		if(pool_ != null) {
			pool_.bindStatement(objectType_, "V3SharePreparedStatementPool", ps, p);
		}
	}
	
	/**
	 * Columns are read in exactly the SELECT order, so changing either the SELECT or this method
	 * requires changing the other.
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
