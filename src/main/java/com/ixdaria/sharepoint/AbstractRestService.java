package com.ixdaria.sharepoint;

import com.ixdaria.backup.StorageException;
import com.ixdaria.exchange.HttpMethod;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * Base of a REST service signed with a bearer token: a request is the base URL, path segments
 * and parameters (the query of a GET, the JSON body of another method when no body is given);
 * its answer is read as the asked class (see RestRequest). An answer of 400 or more is thrown
 * as the CloudException parseError makes of it.
 */
public abstract class AbstractRestService
{
	/** The authentication requests are signed with. */
	protected GraphAuthentication target;

	protected Object options;

	protected AbstractRestService(GraphAuthentication target, Object options)
	{
		this.target = target;
		this.options = options;
	}

	/**
	 * SneakyThrows lets the CloudException of the full overload pass out without a throws clause.
	 */
	@SneakyThrows
	protected Object performRequest(HttpMethod method, Class resultClass, String sUrl, String[] sPath)
	{
		// No error class, parameters, headers or body.
		return performRequest(method, resultClass, null, sUrl, sPath, null, null, null, null, null);
	}

	protected Object performRequest(HttpMethod method, Class resultClass, Class errorClass, String sUrl, String[] sPath) throws CloudException
	{
		return performRequest(method, resultClass, errorClass, sUrl, sPath, null, null, null, null, null);
	}

	@SneakyThrows
	protected Object performRequest(HttpMethod method, Class resultClass, Class errorClass, String sUrl, String[] sPath, Map<String, Object> params)
	{
		return performRequest(method, resultClass, errorClass, sUrl, sPath, params, null, null, null, null);
	}

	@SneakyThrows
	protected Object performRequest(HttpMethod method, Class resultClass, Class errorClass, String sUrl, String[] sPath, Map<String, Object> params,
			Map<String, String> headers, InputStream request, MediaType type)
	{
		return performRequest(method, resultClass, errorClass, sUrl, sPath, params, headers, request, type, null);
	}

	protected Object performRequest(HttpMethod method, Class resultClass, Class errorClass, String sUrl, String[] sPath, Map<String, Object> params,
			Map<String, String> headers, InputStream request, MediaType type, File requestFile) throws CloudException
	{
		StringBuilder path = new StringBuilder();
		// A null sPath gives a null path and an empty array gives "". Each segment is encoded on
		// its own, so a "/" inside one stays within it.
		for (int i = 0; sPath != null && i < sPath.length; i++)
		{
			// The segments "a b" and "c/d" become "a%20b/c%2Fd".
			path.append(i > 0 ? "/" : "").append(encode(sPath[i]));
		}
		// resultClass decides how the answer is read.
		return createRequest(method, sUrl, sPath != null ? path.toString() : null, params, headers, request, type, requestFile).execute(resultClass);
	}

	protected abstract RestRequest createRequest(HttpMethod method, String sUrl, String path, Map<String, Object> params, Map<String, String> headers,
			InputStream request, MediaType type, File requestFile);

	protected String getToken() throws StorageException
	{
		return target.getAccessToken();
	}

	public abstract MediaType getContentType();

	/** The service's error answer ({"error":{"code","message"}}, or any text) as an exception. */
	protected CloudException parseError(String body, int status, MultivaluedMap headers)
	{
		// Without a usable JSON error, the whole body is the message and the code stays null.
		String code = null;
		String message = body;
		try
		{
			// A body that is not JSON throws JSONException, which is a RuntimeException and is
			// caught below.
			JSONObject error = new JSONObject(body).optJSONObject("error");
			if (error != null)
			{
				code = error.optString("code", null);
				// A missing message falls back to the whole body.
				message = error.optString("message", body);
			}
		}
		catch (RuntimeException notJson)
		{
			// the text is the message
		}
		// Retry-After is passed on as text in whatever form the service sent, seconds or a date.
		Object retryAfter = headers != null ? headers.getFirst("Retry-After") : null;
		// For status 429 with code "TooManyRequests": "HTTP 429 TooManyRequests: " followed by the
		// message.
		return new CloudException("HTTP " + status + (code != null ? " " + code : "") + ": " + message, status, code, retryAfter != null ? retryAfter.toString() : null);
	}

	/** A path segment or parameter value as a URL holds it ("$" stays, a space is %20). */
	static String encode(String s)
	{
		// URLEncoder writes a space as "+", which a path would keep as it is, so spaces become
		// %20. A "+" in the input was already %2B and is not changed. "$" is put back, so "a b$c"
		// becomes "a%20b$c".
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("%24", "$");
	}
}
