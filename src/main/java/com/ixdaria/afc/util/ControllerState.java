package com.ixdaria.afc.util;

/**
 * States of the RetryController
 */
enum ControllerState 
{
	/**
	 * DISCONNECT makes waitUntilAvailable fail instead of blocking.
	 */
	DISCONNECT, 
	AVAILABLE, 
	BUSY;
}
