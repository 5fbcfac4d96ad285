package com.ixdaria.outlook;

/**
 * Settings of a Microsoft 365 connection: the API address (the system property
 * com.ixdaria.office365.graph.endpoint points it elsewhere), the page size of list calls, the
 * temporary folder for large request bodies, and basic mode (no mailbox lookup).
 */
public class CloudConfig
{
	private String apiBaseUrl = System.getProperty("com.ixdaria.office365.graph.endpoint", "https://graph.microsoft.com");
	private int pageSize = 100;
	private String tempPath = System.getProperty("java.io.tmpdir");
	private boolean basicMode;

	public String getApiBaseUrl()
	{
		return apiBaseUrl;
	}

	public void setApiBaseUrl(String apiBaseUrl)
	{
		this.apiBaseUrl = apiBaseUrl;
	}

	public int getPageSize()
	{
		return pageSize;
	}

	public void setPageSize(int pageSize)
	{
		this.pageSize = pageSize;
	}

	public String getTempPath()
	{
		return tempPath;
	}

	public void setTempPath(String tempPath)
	{
		this.tempPath = tempPath;
	}

	public boolean isBasicMode()
	{
		return basicMode;
	}

	public void setBasicMode(boolean basicMode)
	{
		this.basicMode = basicMode;
	}

	/** The cloud of the account. */
	private CloudRegion region = CloudRegion.GLOBAL;
	/** Mail and events are written through Graph (messages, events) rather than the import session. */
	private boolean directMode;
	/** Tasks are written as To Do tasks (JSON) rather than imported as items. */
	private boolean nativeTaskMode;
	/** Contacts are written as contacts of the contact folders (JSON) rather than imported as items. */
	private boolean fileMode;
	/** Only mail folders are shown (no Notes, Calendar, Contacts, Tasks folders at the mailbox root). */
	private boolean mailOnly;
	/** Items are read one by one (personal accounts) rather than exported in batches. */
	private boolean directDownload;

	public CloudRegion getRegion()
	{
		return region;
	}

	public void setRegion(CloudRegion region)
	{
		this.region = region;
	}

	public boolean isDirectMode()
	{
		return directMode;
	}

	public void setDirectMode(boolean directMode)
	{
		this.directMode = directMode;
	}

	public boolean isNativeTaskMode()
	{
		return nativeTaskMode;
	}

	public void setNativeTaskMode(boolean nativeTaskMode)
	{
		this.nativeTaskMode = nativeTaskMode;
	}

	public boolean isFileMode()
	{
		return fileMode;
	}

	public void setFileMode(boolean fileMode)
	{
		this.fileMode = fileMode;
	}

	public boolean isMailOnly()
	{
		return mailOnly;
	}

	public void setMailOnly(boolean mailOnly)
	{
		this.mailOnly = mailOnly;
	}

	public boolean supportsDirectDownload()
	{
		return directDownload;
	}

	public void setDirectDownload(boolean directDownload)
	{
		this.directDownload = directDownload;
	}
}
