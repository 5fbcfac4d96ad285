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
}
