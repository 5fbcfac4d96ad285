package stubs.rackspace;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Instant;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import stubs.swift.SwiftServer;

/**
 * Stand-in for Rackspace Cloud Files (Rackspace's service can't be reached here): Rackspace's
 * identity service (v2.0) on a local HTTP server on 127.0.0.1 for one user, in front of the Swift
 * stand-in (SwiftServer), which keeps the containers and objects. Served:
 *   POST /v2.0/tokens  {"auth": {"RAX-KSKEY:apiKeyCredentials": {"username", "apiKey"}}}
 *                      the token and a catalog whose "cloudFiles" (object-store) endpoint in the
 *                      server's region is the Swift stand-in's storage URL, the token signing in
 *                      to it gave
 * The storage requests then go to the Swift stand-in, with that token.
 * Start: java stubs.rackspace.RackspaceServer PORT USER API_KEY REGION
 */
public class RackspaceServer implements AutoCloseable
{
	private final HttpServer server;
	private final SwiftServer swift;
	private final String user;
	private final String apiKey;
	private final String region;

	public RackspaceServer(int port, String user, String apiKey, String region) throws IOException
	{
		this.user = user;
		this.apiKey = apiKey;
		this.region = region;
		swift = new SwiftServer(user, apiKey);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The identity service's address (a Rackspace destination's "authUrl" setting). */
	public String getAuthUrl()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/v2.0";
	}

	@Override
	public void close()
	{
		server.stop(0);
		swift.close();
	}

	public static void main(String[] args) throws IOException
	{
		RackspaceServer rackspace = new RackspaceServer(Integer.parseInt(args[0]), args[1], args[2], args[3]);
		System.out.println("Rackspace stand-in: identity at " + rackspace.getAuthUrl());
	}

	private void handle(HttpExchange ex) throws IOException
	{
		if (!ex.getRequestURI().getPath().equals("/v2.0/tokens") || !ex.getRequestMethod().equals("POST"))
		{
			reply(ex, 404, new JSONObject().put("itemNotFound", new JSONObject().put("code", 404).put("message", "Resource not found")));
			return;
		}
		JSONObject c;
		try
		{
			// Only API key credentials are read; Rackspace also takes passwordCredentials, which
			// get a 400 here.
			c = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("auth")
					.getJSONObject("RAX-KSKEY:apiKeyCredentials");
		}
		catch (RuntimeException e)
		{
			reply(ex, 400, new JSONObject().put("badRequest", new JSONObject().put("code", 400).put("message", "Invalid json request body")));
			return;
		}
		if (!user.equals(c.optString("username")) || !apiKey.equals(c.optString("apiKey")))
		{
			reply(ex, 401, new JSONObject().put("unauthorized", new JSONObject().put("code", 401)
					.put("message", "Username or api key is invalid.")));
			return;
		}
		HttpResponse<Void> signIn;
		try
		{
			signIn = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(swift.getAuthUrl())).header("X-Auth-User", user)
					.header("X-Auth-Key", apiKey).GET().build(), HttpResponse.BodyHandlers.discarding());
		}
		catch (InterruptedException e)
		{
			throw new IOException(e);
		}
		String storageUrl = signIn.headers().firstValue("X-Storage-Url").orElseThrow();
		String tenant = "MossoCloudFS_" + user;
		JSONObject endpoint = new JSONObject().put("region", region).put("tenantId", tenant).put("publicURL", storageUrl).put("internalURL", storageUrl);
		// The catalog holds only Cloud Files in one region; Rackspace's lists each service of the
		// account in every region.
		JSONObject access = new JSONObject()
				.put("token", new JSONObject().put("id", signIn.headers().firstValue("X-Auth-Token").orElseThrow())
						.put("expires", Instant.now().plusSeconds(86400).toString()).put("tenant", new JSONObject().put("id", tenant).put("name", tenant)))
				.put("user", new JSONObject().put("name", user).put("RAX-AUTH:defaultRegion", region))
				.put("serviceCatalog", new JSONArray().put(new JSONObject().put("name", "cloudFiles").put("type", "object-store")
						.put("endpoints", new JSONArray().put(endpoint))));
		reply(ex, 200, new JSONObject().put("access", access));
	}

	private static void reply(HttpExchange ex, int status, JSONObject body) throws IOException
	{
		byte[] b = body.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(status, b.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(b);
		}
	}
}
