/*
 * Callback type that receives a Throwable to deal with.
 */
package com.ixdaria.backup;

interface ErrorHandler
{
	void handle(Throwable t);
}
