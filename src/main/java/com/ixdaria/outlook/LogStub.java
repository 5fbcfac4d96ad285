package com.ixdaria.outlook;

/**
 * Logger whose write does nothing.
 */
public class LogStub {

	// Intentionally discards the message.
	public void write(String sLog){
	}
	
}
