/*
 * Drains a ChunkSource into a temporary table that is created on first use, then iterates the
 * stored IndexChunk rows. copyFrom must run before hasNext, which opens the table iterator on its
 * first call. hasNext must run before next, since the iterator starts null. close releases the
 * iterator and then the table.
 */
package com.ixdaria.backup;

import java.sql.SQLException;

/**
 * Iterator over index chunks that are first copied into a temporary table
 * of a database; closing it releases the table.
 */

public class ClosingRecordIterator implements EntryIterator, ClosableResource
{
	private Database db;

	private TempTable tempTable;

	private EntryIterator it = null;

	public ClosingRecordIterator(Database db)
	{
		this.db = db;
	}

	public void copyFrom(ChunkSource sbComp) {
		if(tempTable == null) {
			this.tempTable = db.createTempTable(IndexChunk.class, 0);
		}
		while(sbComp.hasNext()) {
			IndexChunk ch = sbComp.nextChunk();
			tempTable.add(ch);
}
		
	}
	
	@Override
	public boolean hasNext()
	{
		try {
			if (it == null) {
				it = tempTable.getIterator();
			}
			return it.hasNext();
		} catch (SQLException e) {
			// Releases the iterator and table before rethrowing, so a failed read leaves nothing
			// open.
			close();
			throw new IllegalStateException("Failed to read index chunks from temporary table", e);
		}
	}

	public IndexChunk nextRecord()
	{
		return (IndexChunk)it.next();
	}

	@Override
	public void remove()
	{
		//do nothing;
	}

	@Override
	public void close()
	{
		try {
			if (it != null) { it.close(); }
			if (tempTable != null) { tempTable.close(); }
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object next()
	{
		return nextRecord();
	}
}
