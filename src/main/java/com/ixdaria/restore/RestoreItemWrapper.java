/*
 * FileEntry copy that also carries the source's attributes, properties and the file set whose
 * output stream receives copied data.
 */
package com.ixdaria.restore;

public class RestoreItemWrapper extends FileEntry
{
	protected RestoreFileSet	fileSet;
	
	public RestoreItemWrapper(FileEntry item, RestoreFileSet fileSet)
	{
		super(item);
		
		this.attributes = item.getAttributes();
		this.properties = item.getProperties();
		this.fileSet = fileSet;
	}
	
	public RestoreFileSet getFileSet()
	{
		return fileSet;
	}
}
