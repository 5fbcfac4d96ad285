package com.ixdaria.cloud;

/**
 * Gives the access token a service call is sent with, and the cache store it belongs to.
 */
public interface TokenProvider
{
	String getAccessToken();

	CacheStore getStore();
}
