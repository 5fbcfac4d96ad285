package com.ixdaria.outlook;

import jakarta.ws.rs.core.MultivaluedMap;

import org.json.JSONObject;

/**
 * Turns the body of a failed batch response ({"error":{"code","message"}}) into the exception the
 * same answer to a single call gives; null when the body holds no error.
 */
public class ErrorMapper
{
	/**
	 * A body that is not a JSON object, or has no "error" object, gives null. E.g. 429,
	 * "TooManyRequests", "Slow down", Retry-After 5 give "HTTP 429 TooManyRequests: Slow down
	 * (Retry-After 5)".
	 */
	public static CloudApiException toException(String body, int status, MultivaluedMap headers)
	{
		JSONObject error;
		try
		{
			error = new JSONObject(body).optJSONObject("error");
		}
		catch (RuntimeException notJson)
		{
			return null;
		}
		if (error == null)
		{
			return null;
		}
		String code = error.optString("code", null);
		String message = error.optString("message", "");
		Object retryAfter = headers != null ? headers.getFirst("Retry-After") : null;
		return new CloudApiException("HTTP " + status + (code != null ? " " + code : "") + ": " + message
				+ (retryAfter != null ? " (Retry-After " + retryAfter + ")" : ""), status, code);
	}
}
