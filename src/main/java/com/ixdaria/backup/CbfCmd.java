package com.ixdaria.backup;

import com.ixdaria.http.BodyWriter;
import com.ixdaria.http.HttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A command the client sends to the CBF server: one JSON object, posted to the server URL plus
 * {@link #getUrlPath()}, holding the command name, the system ID, the user ID, the fields of
 * {@link #addParams} and the command's own fields. The server answers with one JSON object; an
 * answer holding "ErrorID" (a {@link CbfCmdError} ordinal) and "Detail" is an error and goes to
 * {@link #handleError}. A command made without a URL goes to the server that the setting
 * com.ixdaria.backup.cbf.url names.
 */
public abstract class CbfCmd
{
	/**
	 * Read on every send by a command made without a URL, so a changed value affects later sends.
	 */
	public static final String URL_PROPERTY = "com.ixdaria.backup.cbf.url";

	private final URL url;
	private final String systemId;
	private final String userId;

	protected CbfCmd(URL pURL, String sSystemID, String sUserID)
	{
		url = pURL;
		systemId = sSystemID;
		userId = sUserID;
	}

	/** The command's name: the last part of its URL path and the "Command" field. */
	protected abstract String getCommandName();

	/** Adds the fields every request of this command carries; none by default. */
	protected void addParams(JSONObject pCmd)
	{
	}

	/**
	 * Appended to the server URL's path; a command under another path overrides this.
	 */
	protected String getUrlPath()
	{
		return "/cbf/" + getCommandName();
	}

	/**
	 * Each send makes a new client.
	 */
	protected HttpClient getHttpClient()
	{
		return new HttpClient();
	}

	/** Turns an error the server answered into the exception of its id. */
	protected void handleError(long id, String detail) throws CbfCmdException
	{
		// The id is not looked at here; every error becomes a plain CbfCmdException.
		throw new CbfCmdException(detail);
	}

	protected URL getServerUrl() throws MalformedURLException
	{
		// A command made with a URL ignores the setting. With neither, the local host is used.
		return url != null ? url : new URL(System.getProperty(URL_PROPERTY, "http://127.0.0.1/"));
	}

	/**
	 * Posts the command and returns the server's answer; an error answer is thrown by
	 * handleError, a failed connection as a CbfCmdException.
	 */
	protected JSONObject send(JSONObject pCmd)
	{
		// These fields go in before addParams, which can still overwrite them. A caller's values
		// under these names are replaced.
		pCmd.put("Command", getCommandName());
		pCmd.put("SystemID", systemId);
		pCmd.put("UserID", userId);
		addParams(pCmd);
		// Encoded once, so the length the writer reports matches the bytes it writes.
		final byte[] body = pCmd.toString().getBytes(StandardCharsets.UTF_8);
		JSONObject reply;
		try
		{
			URL server = getServerUrl();
			// A URL without a port uses its protocol's default, 80 for http.
			int port = server.getPort() != -1 ? server.getPort() : server.getDefaultPort();
			// One trailing slash is dropped so the join has a single slash: "/api/" plus "/cbf/x"
			// gives "/api/cbf/x", and "/" gives "/cbf/x".
			String base = server.getPath().endsWith("/") ? server.getPath().substring(0, server.getPath().length() - 1) : server.getPath();
			InputStream in = getHttpClient().doPostBody(server.getHost(), Integer.toString(port), base + getUrlPath(), new BodyWriter()
			{
				public int getLength()
				{
					return body.length;
				}

				public void write(OutputStream out) throws IOException
				{
					out.write(body);
				}
			}, null);
			// The stream is closed even when parsing the answer fails.
			try
			{
				reply = new JSONObject(new JSONTokener(new InputStreamReader(in, StandardCharsets.UTF_8)));
			}
			finally
			{
				in.close();
			}
		}
		catch(IOException e)
		{
			// Connection and read failures become unchecked, with the command's class in the
			// message.
			throw new CbfCmdException("[" + getClass().getSimpleName() + ".send] " + e.getMessage());
		}
		// The default handleError throws; if an override returns instead, the error answer is
		// returned to the caller.
		if (reply.has("ErrorID"))
		{
			handleError(reply.getLong("ErrorID"), reply.optString("Detail"));
		}
		return reply;
	}
}
