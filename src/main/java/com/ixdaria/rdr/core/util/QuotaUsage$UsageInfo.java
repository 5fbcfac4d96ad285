/*
 * Stores quota usage as a B+ tree value: instance and user counts, a ubs string and a log time,
 * converted to and from bytes. write emits five strings in a fixed order: a version text, then
 * instances, users and log time passed through StringUtil.scramble, with ubs left plain.
 * parseBytes reads the same five back, discards the version and reverses the scrambling. A change
 * to the field order in one method must be made in the other, or stored records will parse into
 * the wrong fields.
 */
package com.ixdaria.rdr.core.util;

import com.ixdaria.afc.adt.BufferWriter;
import com.ixdaria.afc.db.bdb.IBptree$SimpleValue;
import com.ixdaria.afc.db.bdb.BdbException;
import com.ixdaria.afc.util.StringUtil;
import lombok.SneakyThrows;

import java.io.UnsupportedEncodingException;

public class QuotaUsage$UsageInfo extends IBptree$SimpleValue
{	
	private long instances;
	private long users;
	private String ubs;
	private String logTime;
	
	public QuotaUsage$UsageInfo()
	{}
	
	/**
	 * Copies the four fields; the String fields point to the same objects as in old.
	 */
	public QuotaUsage$UsageInfo( QuotaUsage$UsageInfo old )
	{
		instances = old.getInstances();
		users = old.getUsers();
		ubs = old.getUBS();
		logTime = old.getLogTime();
	}

	public void setInstances( long instances )
	{
		this.instances = instances;
	}
	
	public long getInstances()
	{
		return instances;
	}
	
	public void setUsers( long users )
	{
		this.users = users;
	}
	
	public long getUsers()
	{
		return users;
	}
	
	public String getUBS()
	{
		return ubs;
	}
	
	public void setUBS( String ubs )
	{
		this.ubs = ubs;
	}
	
	public void setLogTime( String logTime )
	{
		this.logTime = logTime;
	}
	
	public String getLogTime()
	{
		return logTime;
	}

	@Override
	public int write( BufferWriter bw )
	{
		// parseBytes reads this field and discards it, so its content has no effect on what is
		// restored.
		bw.writeString( "10.1.0.26" );
		// Counts become decimal text before scrambling, so 12 is stored as scrambled "12" and
		// parseBytes restores it with Long.parseLong after unscrambling.
		bw.writeString( StringUtil.scramble( instances + "" ) );
		bw.writeString( StringUtil.scramble( users + "" ) );
		bw.writeString( ubs );
		bw.writeString( StringUtil.scramble( logTime ) );

		// Returns the writer's total length once these strings have been added.
		return bw.getLength();
	}
	
	@Override
	@SneakyThrows
	public int parseBytes( byte[] pByte, int pOffset, int pLength )
	{
		// Each parseString call returns the offset just past the string it read, so iIdx walks
		// through the record starting at pOffset.
		int iIdx = pOffset;
		try
		{
			StringBuffer sbuff = new StringBuffer( 512 );
			// leading version field, read but not used
			iIdx = StringUtil.parseString( pByte, iIdx, true, "UTF8", sbuff );

			iIdx = StringUtil.parseString( pByte, iIdx, true, "UTF8", sbuff );
			// Text that does not unscramble to a valid long throws NumberFormatException, which
			// this method does not catch.
			setInstances( Long.parseLong( StringUtil.unscramble( sbuff.toString() ) ) );
			iIdx = StringUtil.parseString( pByte, iIdx, true, "UTF8", sbuff );
			setUsers( Long.parseLong( StringUtil.unscramble( sbuff.toString() ) ) );
			
			iIdx = StringUtil.parseString( pByte, iIdx, true, "UTF8", sbuff );
			setUBS( sbuff.toString() );
			
			iIdx = StringUtil.parseString( pByte, iIdx, true, "UTF8", sbuff );
			setLogTime( StringUtil.unscramble( sbuff.toString() ) );
			// The bound is checked only after all five strings have been read: with offset 10 and
			// length 40, parsing that ends at 51 throws, and parsing that ends at 50 passes.
			if( iIdx > pLength + pOffset )
				throw new BdbException( "[User.parseBytes] iIdx=" + iIdx + " > iLength+iOffset=" + (pLength+pOffset) );
		}
		catch ( UnsupportedEncodingException e )
		{
			throw new BdbException( "[User.parseBytes] Unexpected UnsupportedEncodingException", e);
		}
	
		// Returns the offset just past the log time, so the caller can continue from there.
		return iIdx;
	}

	@Override
	public QuotaUsage$UsageInfo copy()
	{
		return new QuotaUsage$UsageInfo( this );
	}
}
