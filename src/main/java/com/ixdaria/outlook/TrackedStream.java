package com.ixdaria.outlook;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A content stream known by an id while open, so that the one who holds the item can release it
 * (release(id) closes it).
 */
public class TrackedStream extends FilterInputStream
{
	/**
	 * Static, so release finds any open stream from any caller.
	 */
	private static final Map<String, TrackedStream> open = new ConcurrentHashMap<String, TrackedStream>();

	/**
	 * A random UUID, so ids do not repeat between streams.
	 */
	private final String id = UUID.randomUUID().toString();

	public TrackedStream(InputStream in)
	{
		super(in);
		// Registered in the constructor, and stays in the map until closed.
		open.put(id, this);
	}

	public String getId()
	{
		return id;
	}

	@Override
	public void close() throws IOException
	{
		// Removed before closing, so a close that throws still unregisters the stream.
		open.remove(id);
		super.close();
	}

	/** Closes the open stream of the id; true when there was one. */
	public static boolean release(String id) throws IOException
	{
		TrackedStream stream = open.get(id);
		// An unknown or already closed id gives false.
		if (stream == null) return false;
		stream.close();
		return true;
	}
}
