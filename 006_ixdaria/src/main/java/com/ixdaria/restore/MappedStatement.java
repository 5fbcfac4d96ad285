package com.ixdaria.restore;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This is a cached statement that also knows how to bind its parameters and how to turn result
 * rows into RecordRow objects.
 */
public abstract class MappedStatement extends StatementCache
{
	public MappedStatement( String sSql )
	{
		super( sSql );
	}

	/**
	 * Add the parameters to coresponing preparedStatement
	 * Implementaion should be provided in inheriated class.
	 */
	public abstract void setParameters( PreparedStatement preparedStatement, SqlParams params ) throws SQLException;

	/**
	 * Map an new RecordRow object to coresponding table data defined in inheriated class.
	 * Implementaion should be provided in inheriated class.
	 */
	public abstract RecordRow mapRow( ResultSet rs, String sParentField, String sSrcKey ) throws SQLException;
}
