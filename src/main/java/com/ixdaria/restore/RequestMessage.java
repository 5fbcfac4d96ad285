package com.ixdaria.restore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of a request to the backup server, in the order they are set, sent as an
 * application/x-www-form-urlencoded body.
 */
public class RequestMessage extends LinkedHashMap<String, String>
{
	public void setParameter(String name, String value)
	{
		// A null value is stored as an empty string, so the body still carries the name as name=.
		put(name, value == null ? "" : value);
	}

	public String getContentType()
	{
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	/** The size in bytes of the encoded parameters. */
	public int getHeaderSize()
	{
		// Each call encodes the whole map again, so it matches what writeTo writes only while no
		// parameter changes in between.
		return encode().length;
	}

	public void writeTo(OutputStream out) throws IOException
	{
		out.write(encode());
	}

	private byte[] encode()
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : entrySet())
		{
			if (bytes.size() > 0)
			{
				bytes.write('&');
			}
			// Name and value are percent-encoded as UTF-8, so the result is plain ASCII; a space
			// becomes +.
			bytes.writeBytes((URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8) + "="
					+ URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.US_ASCII));
		}
		return bytes.toByteArray();
	}
}
