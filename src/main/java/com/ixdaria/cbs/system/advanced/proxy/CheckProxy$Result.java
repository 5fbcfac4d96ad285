package com.ixdaria.cbs.system.advanced.proxy;

/**
 * CheckProxy puts this name in front of the status message it sends back.
 */
public enum CheckProxy$Result
{
	// Proxy test passed
	OK,
	
	// Proxy setting not configured
	NOT_CONFIGURED,
	
	// Error
	ERROR
}
