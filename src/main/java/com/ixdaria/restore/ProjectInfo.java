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
}
