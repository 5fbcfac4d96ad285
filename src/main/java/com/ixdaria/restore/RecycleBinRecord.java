/*
 * Immutable value for one recycle bin row: where the entry was, its object type, the job time that
 * recycled it, its size and its delete delay in days. It is built either directly by RecycleBin or
 * from the current row of a query result.
 */
package com.ixdaria.restore;

import java.sql.ResultSet;
import java.sql.SQLException;

public class RecycleBinRecord
{
	private final long destinationId;
	private final String parentPath;
	private final String name;
	private final int objectType;
	private final long deletedByJobTime;
	private final long fileSize;
	private final int deleteDelayDays;

	public RecycleBinRecord( long destinationId, String parentPath, String name, int objectType, long deletedByJobTime, long fileSize, int deleteDelayDays )
	{
		this.destinationId = destinationId;
		this.parentPath = parentPath;
		this.name = name;
		this.objectType = objectType;
		this.deletedByJobTime = deletedByJobTime;
		this.fileSize = fileSize;
		this.deleteDelayDays = deleteDelayDays;
	}

	/**
	 * Reads columns 1 to 7 by position, so the query behind it must select destination, parent
	 * path, name, type, job time, size and delay in exactly that order.
	 */
	public static RecycleBinRecord fromResultSet( ResultSet resultSet ) throws SQLException
	{
		return new RecycleBinRecord( resultSet.getLong( 1 ),//destination id
				resultSet.getString( 2 ), //parent path
				resultSet.getString( 3 ), //name
				resultSet.getInt( 4 ), //object type
				resultSet.getLong( 5 ), //deleted job time
				resultSet.getLong( 6 ), //file size
				resultSet.getInt( 7 ) //delete day when recycle bin disabled
		);
	}

	public long getDestinationId()
	{
		return destinationId;
	}

	public String getParentPath()
	{
		return parentPath;
	}

	public String getName()
	{
		return name;
	}

	public int getObjectType()
	{
		return objectType;
	}

	public long getDeletedByJobTime()
	{
		return deletedByJobTime;
	}

	public long getFileSize()
	{
		return fileSize;
	}

	public int getDeleteDelayDays()
	{
		return deleteDelayDays;
	}

	/**
	 * This text appears as-is in the recycle and purge log messages.
	 */
	@Override
	public java.lang.String toString()
	{
		return "Record{" + "lDestinationId=" + destinationId + ", sParentPath='" + parentPath + '\'' + ", sName='" + name + '\'' + ", iFileSystemObjectType=" + objectType + ", lDeletedByJobTime=" + deletedByJobTime + ", lFileSize=" + fileSize + ", iDeleteDelayDayWhenRecycleBinDisabled=" + deleteDelayDays + '}';
	}
}
