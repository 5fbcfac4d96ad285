/*
 * Presents a FolderRecord as a mailbox: the address, path and display name all come from the
 * record, and getPath returns the same value as getAddress.
 */
package com.ixdaria.exchange;

class CacheItemAdapter extends AbstractExchangeMailbox
{
	private FolderRecord folderRecord;
	final ExchangeManager cacheSession;
	
	public CacheItemAdapter(ExchangeManager cacheSession, FolderRecord oFolder)
	{
		super();
		
		this.cacheSession = cacheSession;
		this.folderRecord = oFolder;
	}

	@Override
	public String getAddress()
	{
		return folderRecord.getAddress();
	}

	public String getPath()
	{
		return folderRecord.getAddress();
	}
	
	@Override
	public String getDisplayName()
	{
		return folderRecord.getDisplayName();
	}
	
}
