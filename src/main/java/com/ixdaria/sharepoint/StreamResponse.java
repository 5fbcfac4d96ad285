package com.ixdaria.sharepoint;

import java.io.IOException;
import java.io.InputStream;

/** The open body of an answer (a file's or a hosted content's bytes) with its content type. */
public class StreamResponse implements AutoCloseable
{
	private final InputStream stream;
	private final String contentType;

	public StreamResponse(InputStream stream, String contentType)
	{
		this.stream = stream;
		this.contentType = contentType;
	}

	public InputStream getStream()
	{
		return stream;
	}

	public String getContentType()
	{
		return contentType;
	}

	/**
	 * Closes the body stream; the bytes cannot be read after this.
	 */
	public void close() throws IOException
	{
		stream.close();
	}
}
