package com.ixdaria.obx.core.backup.file;

/**
 * Writes what an index's stream unit does (StreamUnit.log) to the index's log, as debug lines.
 */
public class StreamListener
{
	private final CloudIndex index;

	public StreamListener(CloudIndex index)
	{
		this.index = index;
	}

	public void log(String message)
	{
		// Every message goes out at debug level, through the index's own logger.
		index.logger.debug(message);
	}
}
