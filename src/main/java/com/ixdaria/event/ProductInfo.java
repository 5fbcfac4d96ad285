package com.ixdaria.event;

/**
 * Name and version of the client product.
 */
public interface ProductInfo
{
	/**
	 * The pair matches the productName and productVersion that ReportLog.init takes.
	 */
	String getProductName();

	String getProductVersion();
}
