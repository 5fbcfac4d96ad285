package com.ixdaria.outlook;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * JSON request bodies of the Graph services.
 */
class GraphJson
{
	static InputStream body(JSONObject json)
	{
		// The JSON text as UTF-8 bytes.
		return new ByteArrayInputStream(json.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Whether a failure is the service's "not found" (404). */
	static boolean notFound(Throwable t)
	{
		// Checks only this throwable, not its causes.
		return t instanceof CloudApiException && ((CloudApiException) t).getStatusCode() == 404;
	}
}
