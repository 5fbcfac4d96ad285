/*
 * Iterates recycle bin records from a JDBC result set, buffering one record at a time. hasNext
 * reads ahead and closes everything once rows run out or a read fails; takeNext and next fetch if
 * needed and hand the record out. close frees the result set and returns the statement to its
 * StatementCache, or closes it when there is none.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.CloseableResource;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;

public class RecycleBinRecordIterator implements CloseableResource, Iterator
{
	private ResultSet resultSet;
	private PreparedStatement statement;
	private StatementCache query;

	/**
	 * Filled by hasNext and cleared by takeNext; non-null means a row has been read but not yet
	 * returned.
	 */
	private RecycleBinRecord nextRecord = null;

	/**
	 * The result set, statement and query are kept, so close closes the result set and closes or
	 * releases the statement.
	 */
	public RecycleBinRecordIterator( ResultSet resultSet, PreparedStatement statement, StatementCache query )
	{
		this.resultSet = resultSet;
		this.statement = statement;
		this.query = query;
	}

	@Override
	public boolean hasNext()
	{
		if( nextRecord != null )
		{
			return true;
		}
		try
		{
			// Null after close, so a closed iterator simply reports no more records.
			if( resultSet == null )
			{
				return false;
			}
			if( !resultSet.next() )
			{
				close();
				return false;
			}
			nextRecord = RecycleBinRecord.fromResultSet( resultSet );
			return true;
		}
		catch( Throwable e )
		{
			close();
			String sErrMsg = "[RecycleBin.RecordIterator.hasNext] Throwable = " + e.getMessage() + "Stacktrace = " + StackTraces.getStackTrace( e, true );
			throw new RuntimeException( sErrMsg, e );
		}
	}

	public RecycleBinRecord takeNext()
	{
		// This returns null when no record is left; hasNext fetches one if none is buffered.
		if( !hasNext() )
		{
			return null;
		}
		RecycleBinRecord row = nextRecord;
		nextRecord = null;
		return row;
	}

	@Override
	public void remove()
	{
		throw new UnsupportedOperationException( "[RecycleBin.RecordIterator.close] remove is not supported!" );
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
				// Runs even if closing the result set throws; nulling each field makes a second
				// close do nothing.
				if( query != null )
				{
					query.release( statement );
					query = null;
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
			String sErrMsg = "[RecycleBin.RecordIterator.close] Throwable = " + e.getMessage() + "Stacktrace = " + StackTraces.getStackTrace( e, true );
			throw new RuntimeException( sErrMsg, e );
		}
	}

	@Override
	public Object next()
	{
		return takeNext();
	}
}
