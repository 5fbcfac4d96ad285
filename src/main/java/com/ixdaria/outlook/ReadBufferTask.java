/*
 * Sends a buffered stream to the API for one key as a callable task. Each read first rewinds the
 * stream, so every call sends the same bytes again.
 */
package com.ixdaria.outlook;

import java.io.ByteArrayInputStream;

class ReadBufferTask extends AbstractCallable
{
	final BaseCloudApi api;
	final ByteArrayInputStream stream;
	final String key;

	ReadBufferTask(BaseCloudApi api, ByteArrayInputStream stream, String key)
	{
		this.api = api;
		this.stream = stream;
		this.key = key;
	}

	public RemoteEntry read()
	{
		stream.reset();
		return api.readBuffer(key, stream);
	}

	@Override
	public Object call()
	{
		return read();
	}

}
