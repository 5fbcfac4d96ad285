package stubs.shop;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the shop (billing) server the web console reads system users' invoices from: a local
 * HTTP server on 127.0.0.1 that keeps the invoices it is sent and answers each one as unpaid; only
 * the caller's own setPaid (a test's) marks one paid.
 * Served:
 *   POST /shop/invoice?user&id&amount   keeps the invoice id of the system user
 *   GET /shop/invoice?user&id           "Invoice {id} of {user}: {amount}, unpaid" (404 for another's or an unknown id)
 *   GET /shop/invoice?user              the user's invoices, one line each: id TAB amount TAB unpaid|paid
 */
public class ShopServer implements AutoCloseable
{
	private final HttpServer server;
	private final Map<String, String[]> invoices = new HashMap<>();
	private final Set<String> paid = new HashSet<>();

	/** Runs the stand-in on 127.0.0.1 at the port args[0] until the process is stopped. */
	public static void main(String[] args) throws IOException
	{
		System.out.println("Shop stand-in on " + new ShopServer(Integer.parseInt(args[0])).getHost());
	}

	public ShopServer() throws IOException
	{
		this(0);
	}

	public ShopServer(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/shop/invoice", this::handle);
		server.start();
	}

	/** host:port of the server. */
	public String getHost()
	{
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	public synchronized void setPaid(String id)
	{
		paid.add(id);
	}

	@Override
	public void close()
	{
		server.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws IOException
	{
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String p : (raw == null ? "" : raw).split("&"))
		{
			int eq = p.indexOf('=');
			if (eq > 0)
			{
				q.put(p.substring(0, eq), URLDecoder.decode(p.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String id = q.get("id"), user = q.get("user");
		if (ex.getRequestMethod().equals("POST") && id != null && user != null && q.get("amount") != null)
		{
			invoices.put(id, new String[] {user, q.get("amount")});
			send(ex, 200, "");
			return;
		}
		if (id == null && user != null)
		{
			StringBuilder list = new StringBuilder();
			for (Map.Entry<String, String[]> e : new java.util.TreeMap<>(invoices).entrySet())
			{
				if (e.getValue()[0].equals(user))
				{
					list.append(e.getKey()).append('\t').append(e.getValue()[1]).append('\t').append(paid.contains(e.getKey()) ? "paid" : "unpaid").append('\n');
				}
			}
			send(ex, 200, list.toString());
			return;
		}
		String[] invoice = invoices.get(id);
		if (invoice == null || !invoice[0].equals(user))
		{
			send(ex, 404, "No invoice " + id + " of " + user);
			return;
		}
		send(ex, 200, "Invoice " + id + " of " + user + ": " + invoice[1] + ", " + (paid.contains(id) ? "paid" : "unpaid"));
	}

	private static void send(HttpExchange ex, int status, String text) throws IOException
	{
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0)
		{
			ex.getResponseBody().write(body);
		}
		ex.close();
	}
}
