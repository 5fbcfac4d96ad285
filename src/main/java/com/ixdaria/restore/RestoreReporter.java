package com.ixdaria.restore;

/**
 * What the start of a restore found of the set's running job: its kind ("BACKUP", "RESTORE" ...;
 * "CDP" for a continuous backup), null when none runs.
 */
public class RestoreReporter
{
	/**
	 * Null when no job of the set runs.
	 */
	private String productType;

	public String getProductType()
	{
		return productType;
	}

	public void setProductType(String productType)
	{
		this.productType = productType;
	}
}
