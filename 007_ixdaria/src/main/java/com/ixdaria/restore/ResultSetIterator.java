package com.ixdaria.restore;

import com.ixdaria.afc.util.Releasable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;

/**
* A simple wrapper class that encapsulates a {@link java.sql.ResultSet ResultSet}, and provides an
* iterator-based access to it.
*/
public abstract class ResultSetIterator implements Releasable, Iterator
{
	private Object current = null;
	
	private ResultSet resultSet = null;
	
	// To keep track of how this object was created ..
	private PreparedStatement statement = null;
	private PreparedStatementManager connection = null;
	
	protected ResultSetIterator(ResultSet resultSet, PreparedStatement statement, PreparedStatementManager connection)
	{
		this.resultSet = resultSet;
		this.statement = statement;
		this.connection = connection;
	}
	
	/** Whether the underlying ResultSet has another mapped row, or not */
	public boolean hasNext()
	{
		// A row already mapped by an earlier hasNext call is kept until next() hands it out.
		if(current != null)
		{
			return true;
		}
		
		try
		{
			if(resultSet == null)
			{
				return false;
			}
			
			if(resultSet.next())
			{
				current = map(resultSet);
				// A row that maps to null stops the iteration, even when more rows remain.
				return current != null;
			}
			else
			{
				// The resources are closed automatically once the rows run out or an error occurs.
				close();
				return false;
			}
		}
		catch(Throwable e)
		{
			close();
			throw new RuntimeException(e);
		}
	}
	
	/** Mapping construct that each implementation needs to take care of. */
	protected abstract Object map(ResultSet rs) throws SQLException;
	
	public Object next()
	{
		// Returns null instead of throwing when there are no rows, which is unlike the Iterator
		// contract.
		if(!hasNext())
		{
			return null;
		}
		
		Object rc = this.current;
		current = null;
		return rc;
	}
	
	public void remove()
	{
		// Not supported.
	}
	
	@Override
	public void close()
	{
		try
		{
			// To ensure all the resources are closed ..
			try
			{
				if(resultSet != null)
				{
					resultSet.close();
					resultSet = null;
				}
			}
			finally
			{
				// A statement that came from a manager is returned to it. Only a statement without
				// a manager is closed directly.
				if(connection != null)
				{
					connection.release(statement);
					connection = null;
				}
				else if(statement != null)
				{				
					statement.close();
				}
				
				statement = null;
			}
		}
		catch(SQLException e)
		{
			throw new RuntimeException(e);
		}
	}
}
