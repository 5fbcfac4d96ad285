/*
 * Keeps the files it is sent in a local folder and serves one request at a time, because handle is
 * synchronized, so the quota and the event list change under one lock. Each request must carry the
 * exact Basic Authorization value built from the constructor's user and password, or it gets 401.
 * The operation is then chosen from the method and the path after "/rps/", and file() maps the
 * path parameter to a File under root, refusing "." and ".." segments. An upload gets 507 when the
 * folder's total size, less the file it replaces, plus offset and body length would pass the
 * quota. Any runtime error becomes a 400 with its message.
 */
package stubs.rps;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN for the replication server's file service (what the client's RpsManager sends a
 * replication to): a local HTTP server on 127.0.0.1 keeping the files it is sent in a folder,
 * for one user (basic credentials; else 401), with a storage quota (an upload past it answers
 * 507). Paths are "/"-separated below the folder.
 *
 *   GET  /rps/list?path=P              one line per entry: "D|F name size mtime", tab-separated (none for a folder not there)
 *   GET  /rps/file?path=P              the file's bytes
 *   PUT  /rps/file?path=P&offset=N&overwrite=true|false   the body written from offset N
 *   POST /rps/mkdir?path=P, /rps/rename?from=A&to=B ("true"/"false"),
 *        /rps/remove?path=P&force=true|false (the number of entries removed),
 *        /rps/mtime?path=P&time=T, /rps/rep?action=start|end|mode&mode=M (kept in getEvents())
 * A missing path answers 404 (but for a listing).
 */
public class RpsServer implements AutoCloseable
{
    private final HttpServer server;
    private final File root;
    private final String auth;
    private final List<String> events = new ArrayList<>();
    private long quota = Long.MAX_VALUE;

    /** Serves the folder for the user (args: folder user password) until the process ends; prints its port. */
    public static void main(String[] args) throws IOException
    {
        System.out.println("Replication server stand-in on 127.0.0.1:" + new RpsServer(new File(args[0]), args[1], args[2]).getPort());
    }

    public RpsServer(File root, String user, String password) throws IOException
    {
        this.root = root;
        this.auth = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        root.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/rps/", this::handle);
        server.start();
    }

    public int getPort()
    {
        return server.getAddress().getPort();
    }

    /** The bytes all files together may hold. */
    public synchronized void setQuota(long bytes)
    {
        this.quota = bytes;
    }

    /** The replication start, end and mode messages received, in order ("start", "end", "mode M"). */
    public synchronized List<String> getEvents()
    {
        return new ArrayList<>(events);
    }

    @Override
    public void close()
    {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException
    {
        try
        {
            if (!auth.equals(ex.getRequestHeaders().getFirst("Authorization")))
            {
                send(ex, 401, "Unauthorized");
                return;
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String op = ex.getRequestMethod() + " " + ex.getRequestURI().getPath().substring(5);
            File f = q.containsKey("path") ? file(q.get("path")) : null;
            switch (op)
            {
                case "GET list":
                {
                    if (f.isFile()) { send(ex, 400, "Not a folder"); return; }
                    StringBuilder sb = new StringBuilder();
                    File[] children = f.listFiles();
                    for (File c : children == null ? new File[0] : children)
                    {
                        sb.append(c.isDirectory() ? "D" : "F").append('\t').append(c.getName()).append('\t')
                            .append(c.isDirectory() ? 0 : c.length()).append('\t').append(c.lastModified()).append('\n');
                    }
                    send(ex, 200, sb.toString());
                    return;
                }
                case "GET file":
                {
                    if (!f.isFile()) { send(ex, 404, "No such file"); return; }
                    byte[] data = Files.readAllBytes(f.toPath());
                    ex.sendResponseHeaders(200, data.length);
                    try (OutputStream out = ex.getResponseBody()) { out.write(data); }
                    return;
                }
                case "PUT file":
                {
                    byte[] data = ex.getRequestBody().readAllBytes();
                    long offset = Long.parseLong(q.getOrDefault("offset", "0"));
                    if (f.exists() && offset == 0 && !"true".equals(q.get("overwrite"))) { send(ex, 409, "File exists"); return; }
                    if (used() - (f.isFile() ? f.length() : 0) + offset + data.length > quota) { send(ex, 507, "Quota exceeded"); return; }
                    if (!f.getParentFile().isDirectory()) { send(ex, 404, "No such folder"); return; }
                    try (RandomAccessFile raf = new RandomAccessFile(f, "rw"))
                    {
                        raf.setLength(offset);
                        raf.seek(offset);
                        raf.write(data);
                    }
                    send(ex, 200, String.valueOf(f.length()));
                    return;
                }
                case "POST mkdir":
                    if (!f.getParentFile().isDirectory()) { send(ex, 404, "No such folder"); return; }
                    send(ex, 200, String.valueOf(f.mkdir()));
                    return;
                case "POST rename":
                {
                    File from = file(q.get("from"));
                    File to = file(q.get("to"));
                    if (!from.exists()) { send(ex, 404, "No such file"); return; }
                    send(ex, 200, String.valueOf(!to.exists() && to.getParentFile().isDirectory() && from.renameTo(to)));
                    return;
                }
                case "POST remove":
                {
                    if (!f.exists()) { send(ex, 404, "No such file"); return; }
                    String[] children = f.list();
                    if (children != null && children.length > 0 && !"true".equals(q.get("force"))) { send(ex, 409, "Folder not empty"); return; }
                    send(ex, 200, String.valueOf(remove(f)));
                    return;
                }
                case "POST mtime":
                    if (!f.exists()) { send(ex, 404, "No such file"); return; }
                    send(ex, 200, String.valueOf(f.setLastModified(Long.parseLong(q.get("time")))));
                    return;
                case "POST rep":
                    events.add("mode".equals(q.get("action")) ? "mode " + q.get("mode") : q.get("action"));
                    send(ex, 200, "true");
                    return;
                default:
                    send(ex, 404, "No such operation: " + op);
            }
        }
        catch (RuntimeException e)
        {
            send(ex, 400, String.valueOf(e.getMessage()));
        }
    }

    private File file(String path)
    {
        File f = root;
        for (String name : path.split("/"))
        {
            if (name.isEmpty()) continue;
            if (name.equals("..") || name.equals(".")) throw new IllegalArgumentException("Bad path: " + path);
            f = new File(f, name);
        }
        return f;
    }

    private long used()
    {
        return size(root);
    }

    private static long size(File f)
    {
        if (f.isFile()) return f.length();
        long n = 0;
        File[] children = f.listFiles();
        for (File c : children == null ? new File[0] : children) n += size(c);
        return n;
    }

    private static long remove(File f)
    {
        long n = 1;
        File[] children = f.listFiles();
        for (File c : children == null ? new File[0] : children) n += remove(c);
        f.delete();
        return n;
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException
    {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(b); }
    }

    private static Map<String, String> query(String raw)
    {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&"))
        {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }
}
