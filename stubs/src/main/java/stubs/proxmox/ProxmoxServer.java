package stubs.proxmox;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN for a Proxmox VE host's API (what the web application's Proxmox connection test signs in
 * to): a local HTTP server on 127.0.0.1 with the users it is given (name with realm, e.g. root@pam)
 * and the release it reports.
 *
 *   POST /api2/json/access/ticket   form username, password: {"data": {"ticket": T, "username": U, "CSRFPreventionToken": C}};
 *                                   unknown user or wrong password: 401
 *   GET  /api2/json/version         with the cookie PVEAuthCookie=T: {"data": {"version": V, "release": R}}; else 401
 */
public class ProxmoxServer implements AutoCloseable
{
    private final HttpServer server;
    private final String version;
    private final Map<String, String> users = new HashMap<>();
    private final Set<String> tickets = new HashSet<>();

    /** Serves the release (args: version user password, e.g. 8.2.4 root@pam secret) until the process ends; prints its port. */
    public static void main(String[] args) throws IOException
    {
        ProxmoxServer proxmox = new ProxmoxServer(args[0]);
        proxmox.addUser(args[1], args[2]);
        System.out.println("Proxmox VE stand-in on 127.0.0.1:" + proxmox.getPort());
    }

    public ProxmoxServer(String version) throws IOException
    {
        this.version = version;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api2/json/", this::handle);
        server.start();
    }

    public int getPort()
    {
        return server.getAddress().getPort();
    }

    public synchronized void addUser(String name, String password)
    {
        users.put(name, password);
    }

    private synchronized void handle(HttpExchange ex) throws IOException
    {
        String path = ex.getRequestURI().getPath();
        if ("POST".equals(ex.getRequestMethod()) && path.equals("/api2/json/access/ticket"))
        {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
            {
                int i = pair.indexOf('=');
                if (i > 0)
                {
                    form.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
            String user = form.get("username");
            if ((user == null) || !users.containsKey(user) || !users.get(user).equals(form.get("password")))
            {
                send(ex, 401, "{\"data\": null}");
                return;
            }
            String ticket = "PVE:" + user + ":" + UUID.randomUUID();
            // Tickets here never expire, unlike Proxmox VE, whose tickets last about two hours.
            tickets.add(ticket);
            send(ex, 200, "{\"data\": {\"ticket\": \"" + ticket + "\", \"username\": \"" + user + "\", \"CSRFPreventionToken\": \"" + UUID.randomUUID() + "\"}}");
        }
        else if ("GET".equals(ex.getRequestMethod()) && path.equals("/api2/json/version"))
        {
            String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
            // The ticket is read only when PVEAuthCookie is the first cookie, and API-token
            // headers are not accepted; Proxmox VE accepts both.
            String ticket = cookie.startsWith("PVEAuthCookie=") ? URLDecoder.decode(cookie.substring(14), StandardCharsets.UTF_8) : "";
            if (!tickets.contains(ticket))
            {
                send(ex, 401, "{\"data\": null}");
                return;
            }
            String release = version.contains(".") ? version.substring(0, version.lastIndexOf('.')) : version;
            // Proxmox VE also returns repoid, which is left out here.
            send(ex, 200, "{\"data\": {\"version\": \"" + version + "\", \"release\": \"" + release + "\"}}");
        }
        else
        {
            send(ex, 501, "{\"data\": null}");
        }
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException
    {
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody())
        {
            out.write(data);
        }
    }

    @Override
    public void close()
    {
        server.stop(0);
    }
}
