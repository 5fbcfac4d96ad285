package com.ixdaria.restore;

/**
 * The product the client runs as: its product type and version number.
 */
public class ProjectInfo
{
	private final String productType;

	private final String versionNumber;

	public ProjectInfo(String productType, String versionNumber)
	{
		this.productType = productType;
		this.versionNumber = versionNumber;
	}

	public String getProductType()
	{
		return productType;
	}

	public String getVersionNumber()
	{
		return versionNumber;
	}

	/** The product's home folder: .&lt;product type&gt; in the user's home. */
	public java.io.File getHomeDir()
	{
		// For example, product type "xyz" with home "/home/u" gives "/home/u/.xyz".
		return new java.io.File(System.getProperty("user.home"), "." + productType);
	}

	/** The Windows services, or null when not running on Windows. */
	public static com.ixdaria.afc.util.WindowsUtil getWindowsUtil()
	{
		// Only forwards to PlatformUtil.
		return com.ixdaria.afc.util.PlatformUtil.getWindowsUtil();
	}
}
