/*
 * Turns each row of a JDBC result set into a RecordRow through a MappedStatement, buffering one
 * row at a time: hasNext reads ahead, and next or takeCurrent hands that row out. Running out of
 * rows frees nothing, so the caller must call close.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.CloseableResource;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;

public class CustomSqlIterator implements CloseableResource, Iterator
{
	private ResultSet resultSet;
	private PreparedStatement statement;
	private MappedStatement mapper;
	private String keyName;
	private String keyValue;

	private RecordRow current = null;

	public CustomSqlIterator( ResultSet resultSet, PreparedStatement statement, MappedStatement mapper, String keyName, String keyValue )
	{
		this.resultSet = resultSet;
		this.statement = statement;
		this.mapper = mapper;
		this.keyName = keyName;
		this.keyValue = keyValue;
	}

	@Override
	public boolean hasNext()
	{
		if( current != null )
		{
			return true;
		}
		try
		{
			// A missing mapper or result set, as after close, reads as no more rows.
			if( mapper == null || resultSet == null || !resultSet.next() )
			{
				return false;
			}
			current = mapper.mapRow( resultSet, keyName, keyValue );
			return true;
		}
		catch( Throwable e )
		{
			// Resources are freed before the error is rethrown unchecked, so no close is needed
			// after a failure.
			close();
			String sErrMsg = "[CustomSQL.Iterator.hasNext] Throwable = " + e.getMessage() + "Stacktrace = " + StackTraces.getStackTrace( e, true );
			throw new RuntimeException( sErrMsg, e );
		}
	}

	public RecordRow takeCurrent()
	{
		RecordRow row = current;
		current = null;
		return row;
	}

	@Override
	public void remove()
	{
	}

	@Override
	public void close()
	{
		try
		{
			try
			{
				if( resultSet != null )
				{
					resultSet.close();
					resultSet = null;
				}
			}
			finally
			{
				// Runs even if closing the result set throws; when a mapper is present it takes
				// the statement back instead of it being closed here.
				if( mapper != null )
				{
					mapper.release( statement );
					mapper = null;
				}
				else if( statement != null )
				{
					statement.close();
				}
				statement = null;
			}
		}
		catch( SQLException e )
		{
			String sErrMsg = "[CustomSQL.Iterator.close] Throwable = " + e.getMessage() + "Stacktrace = " + StackTraces.getStackTrace( e, true );
			throw new RuntimeException( sErrMsg, e );
		}
	}

	/**
	 * Returns null unless hasNext was called first, because only hasNext fills the buffer.
	 */
	@Override
	public Object next()
	{
		return takeCurrent();
	}

}
