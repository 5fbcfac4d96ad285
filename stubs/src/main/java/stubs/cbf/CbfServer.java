package stubs.cbf;

import com.ixdaria.backup.CbfCmdError;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the CBF server the client keeps its profile on and reports its activity to (the
 * project holds no such server): a local HTTP server on 127.0.0.1 that takes the commands'
 * JSON posts, keeps what it is sent per account (SystemID and UserID) and answers from that.
 *   POST /cbf/{command}, /cbh/{command}   (/cbh/: a home user's request, carrying "Password";
 *                                          the first one sets the account's password)
 *   SetProfile    keeps "Profile" under "CustomEncrypt" (and ClientOS, CountryID)
 *   GetProfile    answers "Profile" when "CustomEncrypt" matches
 *   LogActivity   counts each "LogBackup" / "LogRestore" and answers the counts
 * Errors are answered as {"ErrorID": CbfCmdError ordinal, "Detail": text}; a wrong password as
 * ErrorID -1. Start: java stubs.cbf.CbfServer [port]
 */
public class CbfServer implements AutoCloseable
{
	private static final class Account
	{
		String password;
		JSONObject profile;
		final Map<String, Integer> activity = new HashMap<>();
	}

	private final HttpServer server;
	private final Map<String, Account> accounts = new HashMap<>();

	public CbfServer(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException
	{
		CbfServer s = new CbfServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("CBF server stand-in on http://127.0.0.1:" + s.getPort() + "/");
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	@Override
	public void close()
	{
		server.stop(0);
	}

	/** The JSON last stored by SetProfile for the account, or null. */
	public synchronized JSONObject getProfile(String systemId, String userId)
	{
		Account a = accounts.get(systemId + "|" + (userId == null ? "" : userId));
		return a == null ? null : a.profile;
	}

	/** How often the account sent this activity ("LogBackup" or "LogRestore"). */
	public synchronized int getActivityCount(String systemId, String userId, String activity)
	{
		Account a = accounts.get(systemId + "|" + (userId == null ? "" : userId));
		return a == null ? 0 : a.activity.getOrDefault(activity, 0);
	}

	private void handle(HttpExchange ex) throws IOException
	{
		JSONObject reply;
		try
		{
			String path = ex.getRequestURI().getPath();
			JSONObject cmd = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			reply = answer(path.startsWith("/cbh/"), path.substring(path.lastIndexOf('/') + 1), cmd);
		}
		catch(Exception e)
		{
			reply = error(-1, String.valueOf(e.getMessage()));
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(body);
		}
	}

	private synchronized JSONObject answer(boolean home, String command, JSONObject cmd)
	{
		String key = cmd.optString("SystemID") + "|" + cmd.optString("UserID");
		Account a = accounts.get(key);
		if (home)
		{
			String password = cmd.optString("Password");
			if (a == null && "SetProfile".equals(command))
			{
				a = new Account();
				accounts.put(key, a);
			}
			if (a != null && a.password == null)
			{
				a.password = password;
			}
			if (a != null && !a.password.equals(password))
			{
				return error(-1, "Incorrect password");
			}
		}
		if ("SetProfile".equals(command))
		{
			if (a == null)
			{
				a = new Account();
				accounts.put(key, a);
			}
			a.profile = new JSONObject().put("Profile", cmd.getString("Profile")).put("CustomEncrypt", cmd.getString("CustomEncrypt"))
					.put("ClientOS", cmd.optString("ClientOS")).put("CountryID", cmd.optString("CountryID"));
			return new JSONObject().put("Status", "OK");
		}
		if ("GetProfile".equals(command))
		{
			if (a == null || a.profile == null)
			{
				return error(CbfCmdError.ProfileNotExist.ordinal(), "No profile for " + key);
			}
			if (!a.profile.getString("CustomEncrypt").equals(cmd.getString("CustomEncrypt")))
			{
				return error(CbfCmdError.IncorrectCustomEncryptKey.ordinal(), "Incorrect encryption key");
			}
			return new JSONObject().put("Status", "OK").put("Profile", a.profile.getString("Profile"));
		}
		if ("LogActivity".equals(command))
		{
			if (a == null)
			{
				a = new Account();
				accounts.put(key, a);
			}
			JSONObject counts = new JSONObject().put("Status", "OK");
			for (String activity : new String[] { "LogBackup", "LogRestore" })
			{
				if (cmd.has(activity))
				{
					a.activity.merge(activity, 1, Integer::sum);
				}
				counts.put(activity, a.activity.getOrDefault(activity, 0));
			}
			return counts;
		}
		return error(-1, "Unknown command: " + command);
	}

	private static JSONObject error(long id, String detail)
	{
		return new JSONObject().put("ErrorID", id).put("Detail", detail);
	}
}
