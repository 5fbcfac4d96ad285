package com.ixdaria.restore;

/**
 * The statement factory for loading the chunk block info of V2 data files.
 * 
 *
 */
public class QueryChunkBlockInfoV2Statement extends StatementFactory
{
	/**
	 * Closes and forgets the cached statement so the next request builds a fresh one.
	 */
	public void close()
	{
		if (statement != null)
		{
			statement.close();
			statement = null;
		}
	}

	public MappedStatement getStatement(V2ChunkBlockParams data)
	{ // data is unused here; the parameter is kept for the polymorphic signature.
		// One statement is built on first use and reused for every parameter set.
		if (statement == null)
		{
			statement = new QueryChunkBlockInfoNotEncryptedSQL();
		}
		return statement;
	}

	//-- Inherited Interface Methods --
	public MappedStatement createStatement(SqlParams p)
	{
		return getStatement((V2ChunkBlockParams) p);
	}

	public String toString()
	{
		StringBuffer text = new StringBuffer();
		text.append("[QueryChunkBlockInfoSQL.V2Statement] ");
		if (statement == null)
			text.append("PreparedStatement is null");
		else
			text.append(statement.toString());
		return text.toString();
	}

	// ----------------------------------------------------------------------
	// Instance Members
	private QueryChunkBlockInfoNotEncryptedSQL statement = null;
}
