package com.ixdaria.restore;

/**
 * Receives the lines of a log output stream, as messages of one type (the type the stream's text
 * is logged as, e.g. information or error).
 */
public abstract class LogListener
{
	protected final int messageType;

	protected LogListener(LogOutputStream pLogOutputStream, int pMessageType)
	{
		messageType = pMessageType;
		// Registers itself from the constructor, so the stream can call it before a subclass's
		// constructor has finished.
		pLogOutputStream.addListener(this);
	}

	public int getMessageType()
	{
		return messageType;
	}

	protected abstract void logMessage(String pMessage);
}
