package com.ixdaria.outlook;

import com.ixdaria.afc.io.ProgressInputStream;
import com.ixdaria.afc.io.ProgressTracker;
import com.ixdaria.afc.util.StringUtil;
import lombok.SneakyThrows;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Objects;

public class OutlookItem extends ItemBase implements InputStreamProvider
{
	private int updateCount = 0;
	private String key;

	public OutlookItem()
	{
	}

	public OutlookItem( ClientTaskItem cienttaskitem )
	{
		taskItem = cienttaskitem;
	}

	public OutlookItem( String key )
	{
		this.key = key;
	}

	public String getKey()
	{
		return key;
	}

	@Override
	public void incrementUpdateCount()
	{
		updateCount++;
	}

	public String getEntryId()
	{
		PropertyValue entryIdPropValue = getEntryIdProperty();
		return entryIdPropValue == null ? null : entryIdPropValue.getValue();
	}

	@Override
	@SneakyThrows
	public InputStream getInputStream( ProgressTracker tracker, Executor executor, StreamOptions options )
	{
		if( content == null )
			throw new CloudException( "[OutlookItem][getInputStream] Failed to get InputStream" );

		// The content stream is wrapped so that a NativeException thrown while reading becomes
		// StreamReadException.
		InputStream es = new OutlookItemInputStream( this, content.openStream() );
		if( tracker != null )
		{
			es = new ProgressInputStream( es, tracker );
			// The buffer of 262144 bytes (256 KiB) is applied only on the tracked path; untracked
			// streams go unbuffered.
			es = new BufferedInputStream( es, 262144 );
		}

		return new CloudInputStream( es, executor, -1 );
	}

	/**
	 * This indicates whether some other Object is "equal to" this one.
	 * 
	 * @param obj the reference object with which to compare.
	 * @return <code>true</code> if this object is the same as the obj argument; <code>false</code>
	 *         otherwise.
	 */
	@Override
	public boolean equals( Object obj )
	{
		// Equality needs equal entry-id properties and equal keys; a null property on the other
		// item compares as unequal unless both are null. hashCode is not overridden alongside this.
		if( obj instanceof OutlookItem )
			return Objects.equals( ( (OutlookItem)obj ).getEntryIdProperty(), getEntryIdProperty() ) && StringUtil.isEqual( ( (OutlookItem)obj ).getKey(), getKey() );
		else
			return false;
	}
}
