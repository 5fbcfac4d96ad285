package com.ixdaria.sharepoint;

import com.ixdaria.exchange.HttpMethod;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;

/**
 * One child request of a Graph JSON batch: its id, method and URL (the path after the version,
 * with the parameters as its query for a GET, as its JSON body otherwise), and the class its
 * answer's body is read as.
 */
public class BatchRequest
{
	private final String id;
	private final HttpMethod method;
	private final Class resultClass;
	private final String[] paths;
	private final Map<String, Object> params;

	public BatchRequest(String id, HttpMethod method, Class resultClass, String[] paths)
	{
		this(id, method, resultClass, paths, null);
	}

	public BatchRequest(String id, HttpMethod method, Class resultClass, String[] paths, Map<String, Object> params)
	{
		this.id = id;
		this.method = method;
		this.resultClass = resultClass;
		this.paths = paths;
		this.params = params;
	}

	public Class getResultClass()
	{
		return resultClass;
	}

	public JSONObject toJson()
	{
		StringBuilder url = new StringBuilder();
		// The first path element is dropped; the others are encoded and joined with slashes, so
		// {"v1.0", "teams", "42"} gives "/teams/42". paths needs at least one element.
		for (String p : Arrays.copyOfRange(paths, 1, paths.length))
		{
			url.append('/').append(AbstractRestService.encode(p));
		}
		JSONObject json = new JSONObject().put("id", id).put("method", method.name());
		// Only a GET carries its parameters in the URL; any other method gets them as a JSON body
		// with its content type.
		if (params != null && !params.isEmpty() && method == HttpMethod.GET)
		{
			String sep = "?";
			for (Map.Entry<String, Object> e : params.entrySet())
			{
				url.append(sep).append(AbstractRestService.encode(e.getKey())).append('=').append(AbstractRestService.encode(String.valueOf(e.getValue())));
				sep = "&";
			}
		}
		else if (params != null && !params.isEmpty())
		{
			json.put("body", new JSONObject(JsonMapper.toJson(params))).put("headers", new JSONObject().put("Content-Type", "application/json"));
		}
		// The URL has no host: a batch child names only the path after the version.
		return json.put("url", url.toString());
	}
}
