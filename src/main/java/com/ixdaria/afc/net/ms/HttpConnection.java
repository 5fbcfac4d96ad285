/*
 * A Connection subclass that carries each message as an HTTP POST. transmit serializes the request
 * with the connection's key and encoding and posts it to the host, port and path through one
 * underlying HTTP client held for the object's life. It then reads the reply as a Message using
 * the key and the config's version. An IOException from posting, reading or closing is rethrown as
 * a ConnectionException whose text includes the whole cause chain.
 */
package com.ixdaria.afc.net.ms;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

class HttpConnection extends Connection
{
	private com.ixdaria.afc.net.HttpConnection connection = new com.ixdaria.afc.net.HttpConnection();

	private String path;

	public HttpConnection(ClientConnectionManager manager, String host, String port, String userName, String password,
			String proxyHost, String proxyPort, String version, String path, IConstants$ConnectionType connectionType,
			IConfig config)
	{
		super(manager, host, port, userName, password, proxyHost, proxyPort, version, connectionType,
				config);
		this.path = path;
	}

	@Override
	protected Message transmit(Message request) throws ConnectionException
	{
		try
		{
			InputStream responseStream = connection.post(getHost(), getPort(), path, request.toBytes(getKey(), getEncoding()), "", false);

			try
			{
				DataInputStream dataStream = new DataInputStream(responseStream);
				try
				{
					// The reply is parsed while the stream is open; the finally blocks close both
					// stream wrappers after the Message is built or parsing fails.
					return Message.read(dataStream, getKey(), getConfig().getVersion());
				}
				finally
				{
					dataStream.close();
				}
			}
			finally
			{
				responseStream.close();
			}
		}
		catch (IOException e)
		{
			String str = "[OpenClient.HttpConn.send] Unable to send data, error=" + ConnectionException.describeError(e);
			throw new ConnectionException(str, e);
		}
	}

	@Override
	public void close() throws ConnectionException
	{
		try
		{
			// keeps the IOException handler below valid
			if (false)
			{
				throw (IOException) null;
			}
			connection.close();
		}
		catch (IOException e)
		{
			String str = "[OpenClient.HttpConn.close] Unable to close socket, error=" + ConnectionException.describeError(e);
			throw new ConnectionException(str, e);
		}
	}
}
