package com.ixdaria.restore;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This is a cached statement that also knows how to bind its parameters and how to turn result
 * rows into RecordRow objects.
 */
public abstract class MappedStatement<P extends SqlParams> extends StatementCache
{
	public MappedStatement( String sSql )
	{
		super( sSql );
	}

	/**
	 * Add the parameters to coresponing preparedStatement, through the bindParams of the
	 * inheriated class.
	 */
	public void setParameters( PreparedStatement preparedStatement, SqlParams params ) throws SQLException
	{
		bindParams( preparedStatement, (P) params );
	}

	public abstract void bindParams( PreparedStatement preparedStatement, P params ) throws SQLException;

	/**
	 * Map an new RecordRow object to coresponding table data, through the buildRecord of the
	 * inheriated class.
	 */
	public RecordRow mapRow( ResultSet rs, String sParentField, String sSrcKey ) throws SQLException
	{
		return buildRecord( rs, sParentField, sSrcKey );
	}

	public abstract RecordRow buildRecord( ResultSet rs, String tableName, String logPrefix ) throws SQLException;
}
