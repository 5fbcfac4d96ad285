/*
 * Builds one HTTP request from the fields, sends it on a single client that all instances share,
 * and turns the answer into what execute is asked for. The URL, body and headers are put together
 * inside execute. An error status becomes the exception that the service's parseError returns. Any
 * other failure is wrapped in a CloudException that names the method and URL.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.exchange.HttpMethod;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedHashMap;

/**
 * One request of a REST service: the URL (the base URL, then the path), the parameters (the query
 * of a GET, the JSON body of another method when no body is given), the bearer token of the
 * service. Its answer is read as the asked class: InputStream gives a StreamResponse (the open
 * body), String the body text, Void nothing, another class the JSON body mapped onto it.
 */
public class RestRequest
{
	/**
	 * The connect timeout is 30 seconds; each request also gets its own 10-minute timeout when it
	 * is built.
	 */
	private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(30)).build();

	protected final AbstractRestService service;
	protected final HttpMethod method;
	protected final String url;
	protected final String path;
	protected final Map<String, Object> params;
	protected final Map<String, String> headers;
	protected final InputStream body;
	protected final MediaType type;

	public RestRequest(AbstractRestService service, HttpMethod method, String url, String path, Map<String, Object> params, Map<String, String> headers,
			InputStream body, MediaType type)
	{
		this.service = service;
		this.method = method;
		this.url = url;
		this.path = path;
		this.params = params;
		this.headers = headers;
		this.body = body;
		this.type = type;
	}

	public Object execute(Class resultClass) throws CloudException
	{
		try
		{
			StringBuilder u = new StringBuilder(url);
			if (path != null)
			{
				u.append(url.endsWith("/") ? "" : "/").append(path);
			}
			InputStream content = body;
			MediaType contentType = type;
			if (params != null && !params.isEmpty())
			{
				if (method == HttpMethod.GET)
				{
					// The query starts with '?' unless the URL already holds one, e.g. url "x?a=1"
					// with param b=2 gives "x?a=1&b=2".
					String sep = u.indexOf("?") < 0 ? "?" : "&";
					for (Map.Entry<String, Object> e : params.entrySet())
					{
						u.append(sep).append(AbstractRestService.encode(e.getKey())).append('=').append(AbstractRestService.encode(String.valueOf(e.getValue())));
						sep = "&";
					}
				}
				else if (content == null)
				{
					// A non-GET with params and no given body sends the params as a JSON object
					// and replaces any given type with application/json.
					content = new ByteArrayInputStream(JsonMapper.toJson(params).getBytes(StandardCharsets.UTF_8));
					contentType = MediaType.APPLICATION_JSON_TYPE;
				}
			}
			HttpRequest.Builder rb = HttpRequest.newBuilder(URI.create(u.toString())).timeout(Duration.ofMinutes(10))
					.header("Authorization", "Bearer " + service.getToken());
			if (headers != null)
			{
				// Caller headers are added after Authorization, so they add values rather than
				// replace it.
				headers.forEach(rb::header);
			}
			if (content != null)
			{
				// The stream is copied to a final local so the publisher's supplier lambda can
				// capture it.
				InputStream in = content;
				// Without a type of its own, the body goes out with the service's content type.
				rb.header("Content-Type", String.valueOf(contentType != null ? contentType : service.getContentType()));
				rb.method(method.name(), HttpRequest.BodyPublishers.ofInputStream(() -> in));
			}
			else
			{
				rb.method(method.name(), HttpRequest.BodyPublishers.noBody());
			}
			HttpResponse<InputStream> response = CLIENT.send(rb.build(), HttpResponse.BodyHandlers.ofInputStream());
			int status = response.statusCode();
			if (status < 400 && resultClass == InputStream.class)
			{
				// Only a successful stream request leaves the body open; closing it becomes the
				// caller's job.
				return new StreamResponse(response.body(), response.headers().firstValue("Content-Type").orElse(null));
			}
			String text;
			// Every other answer, error or not, is read whole as UTF-8 and closed here.
			try (InputStream in = response.body())
			{
				text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			if (status >= 400)
			{
				MultivaluedHashMap answerHeaders = new MultivaluedHashMap();
				response.headers().map().forEach((k, v) -> answerHeaders.put(k, v));
				throw service.parseError(text, status, answerHeaders);
			}
			// For no result class or Void, the body has already been drained, and null comes back.
			if (resultClass == null || resultClass == Void.class)
			{
				return null;
			}
			return resultClass == String.class ? text : JsonMapper.fromJson(text, resultClass);
		}
		catch (CloudException e)
		{
			// Rethrown as is, so the exception from parseError is not wrapped a second time by the
			// catch below.
			throw e;
		}
		catch (Exception e)
		{
			throw new CloudException("[" + method + " " + url + (path != null ? "/" + path : "") + "] " + e.getMessage(), e);
		}
	}
}
