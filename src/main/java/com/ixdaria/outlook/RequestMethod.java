package com.ixdaria.outlook;

/**
 * The HTTP methods of the REST calls.
 */
public enum RequestMethod
{
	/**
	 * Each constant is spelled like its HTTP method, in upper case.
	 */
	GET, POST, PUT, PATCH, DELETE
}
