package com.ixdaria.sharepoint;

import com.ixdaria.exchange.HttpMethod;

import java.io.InputStream;
import java.util.Map;

import javax.ws.rs.core.MediaType;

/** A request of the Graph service (GraphCloudService), signed with its current token. */
public class GraphRequest extends RestRequest
{
	/**
	 * All arguments go to RestRequest as they are; nothing is added here.
	 */
	public GraphRequest(GraphCloudService service, HttpMethod method, String url, String path, Map<String, Object> params, Map<String, String> headers,
			InputStream body, MediaType type)
	{
		super(service, method, url, path, params, headers, body, type);
	}
}
