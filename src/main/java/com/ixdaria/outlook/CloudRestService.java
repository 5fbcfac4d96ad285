package com.ixdaria.outlook;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.ws.rs.core.MediaType;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base of the REST clients of one Microsoft 365 account: builds the request URL from a base URL,
 * path segments and query parameters, sends it with the account's bearer token and reads the
 * answer as the asked type (InputStream: the open body; String: the body text; Void: nothing;
 * any other class: the JSON body mapped onto it). An answer of 400 or above is thrown as a
 * CloudApiException carrying the status and the service's error code; the request methods throw
 * it without declaring it.
 */
public abstract class CloudRestService
{
	/**
	 * Unknown JSON fields are ignored, so new service fields do not break the mapping.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	/**
	 * One client is shared by every service, with a 30-second connect limit.
	 */
	private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(30)).build();

	protected final AuthContext authContext;
	protected final CloudConfig config;
	protected final BaseTaskManager taskManager;
	protected final boolean cacheEnabled;
	protected final Executor executor;
	protected final boolean buffered;
	protected final String apiBaseUrl;

	protected CloudRestService(AuthContext authContext, CloudConfig config, BaseTaskManager taskManager, boolean cacheEnabled, Executor executor, boolean buffered)
	{
		this.authContext = authContext;
		this.config = config;
		this.taskManager = taskManager;
		this.cacheEnabled = cacheEnabled;
		this.executor = executor;
		this.buffered = buffered;
		// The base URL is read once, so later changes to the config are not seen.
		this.apiBaseUrl = config.getApiBaseUrl();
	}

	public CloudConfig getConfig()
	{
		return config;
	}

	/** Adds the page size every list call asks for. */
	protected void applyDefaultQuery(Map params)
	{
		params.put("$top", config.getPageSize());
	}

	protected <T> T request(RequestMethod method, Class<T> type, Map headers, String baseUrl, String[] path)
	{
		return request(method, type, headers, baseUrl, path, null);
	}

	protected <T> T request(RequestMethod method, Class<T> type, Map headers, String baseUrl, String[] path, Map query)
	{
		return request(method, type, headers, baseUrl, path, query, null, null, null);
	}

	protected <T> T request(RequestMethod method, Class<T> type, Map headers, String baseUrl, String[] path, Map query,
			Map formParams, InputStream body, MediaType mediaType)
	{
		return request(method, type, headers, baseUrl, path, query, formParams, body, mediaType, null, false);
	}

	/**
	 * @param formParams sent as an url-encoded form when there is no body
	 * @param responseHeaders when not null, receives the answer's headers (first value each)
	 * @param preAuthenticated the URL carries its own authorisation (an import session URL): no
	 *        bearer token is sent
	 */
	protected <T> T request(RequestMethod method, Class<T> type, Map headers, String baseUrl, String[] path, Map query,
			Map formParams, InputStream body, MediaType mediaType, Map responseHeaders, boolean preAuthenticated)
	{
		try
		{
			// An answer that has not begun within 10 minutes fails with HttpTimeoutException.
			HttpRequest.Builder rb = HttpRequest.newBuilder(URI.create(buildUrl(baseUrl, path, query))).timeout(Duration.ofMinutes(10));
			if (!preAuthenticated)
			{
				// The token is fetched on every request, so each call uses the current token.
				rb.header("Authorization", "Bearer " + authContext.getAccessToken());
			}
			if (headers != null)
			{
				for (Object o : headers.entrySet())
				{
					Map.Entry e = (Map.Entry) o;
					rb.header(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
				}
			}
			HttpRequest.BodyPublisher publisher = HttpRequest.BodyPublishers.noBody();
			if (body != null)
			{
				// The supplier hands back the same stream each time, so the body can be sent only
				// once unless the caller resets it.
				publisher = HttpRequest.BodyPublishers.ofInputStream(() -> body);
				// Only type/subtype is sent; any parameters of the media type are dropped. With no
				// type given, octet-stream is used.
				rb.header("Content-Type", mediaType != null ? mediaType.getType() + "/" + mediaType.getSubtype() : MediaType.APPLICATION_OCTET_STREAM);
			}
			else if (formParams != null)
			{
				publisher = HttpRequest.BodyPublishers.ofString(encode(formParams));
				rb.header("Content-Type", MediaType.APPLICATION_FORM_URLENCODED);
			}
			else if (method == RequestMethod.POST || method == RequestMethod.PATCH || method == RequestMethod.PUT)
			{
				// A POST, PATCH or PUT always carries a body; with none given it is an empty JSON
				// object.
				publisher = HttpRequest.BodyPublishers.ofString("{}");
				rb.header("Content-Type", MediaType.APPLICATION_JSON);
			}
			rb.method(method.name(), publisher);
			HttpResponse<InputStream> response = CLIENT.send(rb.build(), HttpResponse.BodyHandlers.ofInputStream());
			if (responseHeaders != null)
			{
				// Only the first value of each header is kept, and a header without values maps to
				// null.
				response.headers().map().forEach((k, v) -> responseHeaders.put(k, v.isEmpty() ? null : v.get(0)));
			}
			int status = response.statusCode();
			if (status >= 400)
			{
				String text;
				// The error body is read fully and closed, so the connection is released before
				// the throw.
				try (InputStream in = response.body())
				{
					text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
				String code = null;
				String message = text;
				try
				{
					// Graph errors look like {"error":{"code","message"}}. A body that is not in
					// this form keeps its raw text as the message.
					JSONObject error = new JSONObject(text).optJSONObject("error");
					if (error != null)
					{
						code = error.optString("code", null);
						message = error.optString("message", text);
					}
				}
				catch (RuntimeException notJson)
				{
					// the text is kept as the message
				}
				throw new CloudApiException("[" + method + " " + response.uri() + "] HTTP " + status + (code != null ? " " + code : "") + ": " + message, status, code);
			}
			if (type == InputStream.class)
			{
				// The open body is handed over unread, and the caller owns and must close it.
				return type.cast(response.body());
			}
			byte[] data;
			// The body is read and closed even for Void, so the connection is freed.
			try (InputStream in = response.body())
			{
				data = in.readAllBytes();
			}
			if (type == Void.class || type == null)
			{
				return null;
			}
			if (type == String.class)
			{
				return type.cast(new String(data, StandardCharsets.UTF_8));
			}
			return MAPPER.readValue(data, type);
		}
		catch (Throwable t)
		{
			// Checked exceptions such as IOException leave unwrapped and undeclared, and the
			// CloudApiException keeps its type.
			throw CloudRestService.<RuntimeException>rethrow(t);
		}
	}

	/**
	 * Sends the requests in one Graph JSON batch ({version}/$batch, the version taken from the
	 * first request's path) and returns the open answer: {"responses":[{id, status, headers,
	 * body}]}, in the order the service answers.
	 */
	protected InputStream getBatchStream(Map items)
	{
		org.json.JSONArray requests = new org.json.JSONArray();
		String version = null;
		for (Object o : items.values())
		{
			BatchRequestItem item = (BatchRequestItem) o;
			// The version comes from the first request, and the version segments of later requests
			// are not used.
			version = version != null ? version : item.path[0];
			String[] rest = java.util.Arrays.copyOfRange(item.path, 1, item.path.length);
			// Batch URLs are relative and lack the version: ["v1.0","me","messages","x"] becomes
			// "/me/messages/x".
			requests.put(new JSONObject().put("id", item.id).put("method", item.method.name()).put("url", buildUrl("/", rest, item.query)));
		}
		byte[] body = new JSONObject().put("requests", requests).toString().getBytes(StandardCharsets.UTF_8);
		return request(RequestMethod.POST, InputStream.class, null, apiBaseUrl, new String[] { version, "$batch" }, null, null,
				new java.io.ByteArrayInputStream(body), MediaType.APPLICATION_JSON_TYPE);
	}

	/** Refuses a null or empty argument, naming it. */
	protected static void checkNotEmpty(String name, String value)
	{
		if (value == null || value.isEmpty())
		{
			throw new IllegalArgumentException(name + " is null or empty");
		}
	}

	/** Refuses a null argument, naming it. */
	protected static void checkNotNull(String name, Object value)
	{
		if (value == null)
		{
			throw new IllegalArgumentException(name + " is null");
		}
	}

	private static String buildUrl(String baseUrl, String[] path, Map query)
	{
		StringBuilder sb = new StringBuilder(baseUrl);
		if (path != null)
		{
			for (String segment : path)
			{
				// A slash is added only when missing, so a base URL with or without a trailing
				// slash gives the same result.
				if (sb.charAt(sb.length() - 1) != '/')
				{
					sb.append('/');
				}
				// Spaces become %20 instead of "+", and "/" is kept, so one segment may span
				// several levels: "a b/c" gives "a%20b/c".
				sb.append(URLEncoder.encode(String.valueOf(segment), StandardCharsets.UTF_8).replace("+", "%20").replace("%2F", "/"));
			}
		}
		if (query != null && !query.isEmpty())
		{
			// The query is joined with "&" when the base URL already carries one.
			sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(encode(query));
		}
		return sb.toString();
	}

	private static String encode(Map params)
	{
		StringBuilder sb = new StringBuilder();
		for (Iterator it = params.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry e = (Map.Entry) it.next();
			// Keys and values go through String.valueOf, so a null is sent as the text "null".
			sb.append(sb.length() == 0 ? "" : "&")
					.append(URLEncoder.encode(String.valueOf(e.getKey()), StandardCharsets.UTF_8).replace("+", "%20"))
					.append('=')
					.append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8).replace("+", "%20"));
		}
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> T rethrow(Throwable t) throws T
	{
		// The cast is erased, so t is thrown as it is, checked or not.
		throw (T) t;
	}
}
