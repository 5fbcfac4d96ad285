package com.ixdaria.sharepoint;

/** The Microsoft 365 service an authentication signs requests for. */
public enum ServiceType
{
	/**
	 * Exchange is the only service type defined.
	 */
	Exchange
}
