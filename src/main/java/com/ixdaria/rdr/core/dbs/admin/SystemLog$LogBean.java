/*
 * Carries one page of system log rows with its paging position, the size of a read, a start and an
 * end date, and the total row count. Values go in through the constructors or setters and come
 * back unchanged; no method checks that the dates are in order or that the index lies within the
 * total.
 */
package com.ixdaria.rdr.core.dbs.admin;

import java.util.Collection;
import java.util.Date;
import java.util.Vector;

public class SystemLog$LogBean
{
	private long index;
	private long sizeToRead;
	private Vector<SystemLog$Row> collection;
	private Date startDate;
	private Date endDate;
	private long totalRow;
	
	public SystemLog$LogBean()
	{
		// Defaults are index 0, read size 100, an empty vector, both dates at the epoch and a
		// total of 0.
		this( 0, 100, new Vector<SystemLog$Row>( 1 ), new Date( 0 ), new Date( 0 ), 0 );
	}
	
	/**
	 * Index and size arrive as int and are widened to the long fields; the vector is stored as
	 * given, not copied.
	 */
	public SystemLog$LogBean( int index, int sizeToRead, Vector<SystemLog$Row> collection, Date startDate, Date endDate, long totalRow )
	{
		this.index = index;
		this.sizeToRead = sizeToRead;
		this.collection = collection;
		this.startDate = startDate;
		this.endDate = endDate;
		this.totalRow = totalRow;
	}

	public void setTotalRow( long totalRow )
	{
		this.totalRow = totalRow;
	}

	public long getTotalRow()
	{
		return totalRow;
	}

	public void setIndex( long index )
	{
		this.index = index;
	}
	
	public long getIndex()
	{
		return index;
	}
	
	public void setSizeToRead( long sizeToRead )
	{
		this.sizeToRead = sizeToRead;
	}
	
	public long getSizeToRead()
	{
		return sizeToRead;
	}
	
	public void setCollection( Vector<SystemLog$Row> collection )
	{
		this.collection = collection;
	}
	
	/**
	 * Returns the stored vector itself, typed as a Collection, so changes made through it show up
	 * in the bean.
	 */
	public Collection<SystemLog$Row> getCollection()
	{
		return collection;
	}
	
	public void setStartDate( Date start )
	{
		this.startDate = start;
	}
	public void setEndDate( Date end )
	{
		this.endDate = end;
	}
	public Date getStartDate()
	{
		return startDate;
	}
	public Date getEndDate()
	{
		return endDate;
	}
	
}
