/*
 * Reads an override web-service URL from a system property.
 */
package com.ixdaria.restore;

public class WebServiceConfig
{
	private final static String webServiceUrlOverride =  System.getProperty("CbkGo.WebServiceUrl.debug");
}
