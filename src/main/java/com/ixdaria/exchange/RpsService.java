/*
 * Turns each replication-server operation into one HTTP request built by send: the operation picks
 * the path after /rps/, and the query is assembled by the calling method with enc. openInputStream
 * and fetchList hand the open body to the caller, who closes it. Methods that need an answer read
 * it whole as UTF-8 through text. upload streams the sink's bytes as a PUT body and then drains
 * the answer. Status errors are logged to the cache when there is one before they are thrown.
 */
package com.ixdaria.exchange;

import com.ixdaria.backup.HttpStatusException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;

/**
 * The replication server's file service, over HTTP: http://host:port/rps/{list|file|mkdir|rename|
 * remove|mtime|rep}?path=..., with the destination's basic credentials and the headers the caller
 * adds. An answer of 401 throws AuthException, 507 (storage quota used up) ObsAccessException,
 * any other error HttpStatusException.
 */
public class RpsService
{
    private final FileCache cache;
    private final RpsConfig config;
    /**
     * A single client is shared by every request this service sends.
     */
    private final HttpClient http = HttpClient.newHttpClient();

    public RpsService(FileCache cache, RpsConfig config, ProgressInfo progress)
    {
        this.cache = cache;
        this.config = config;
    }

    public InputStream openInputStream(String sPath, boolean bNoCache, Map headers) throws HttpStatusException, AuthException, ObsAccessException
    {
        return send("GET", "file", "path=" + enc(sPath), headers, null);
    }

    public InputStream fetchList(String sPath, Map headers) throws HttpStatusException, AuthException, ObsAccessException
    {
        return send("GET", "list", "path=" + enc(sPath), headers, null);
    }

    public void createDirectory(String sPath, Map headers) throws HttpStatusException, AuthException, ObsAccessException
    {
        text("POST", "mkdir", "path=" + enc(sPath), headers);
    }

    public boolean rename(String sFrom, String sTo, Map headers) throws HttpStatusException, AuthException, ObsAccessException
    {
        // Parses the answer as a boolean, so only "true" in any letter case gives true and any
        // other text gives false.
        return Boolean.parseBoolean(text("POST", "rename", "from=" + enc(sFrom) + "&to=" + enc(sTo), headers));
    }

    /** The number of entries removed (a folder with what it held when forced). */
    public long remove(String sPath, Map headers, boolean bForce) throws HttpStatusException, AuthException, ObsAccessException
    {
        // The answer is trimmed first, so a trailing newline such as "3\n" still gives 3. Text
        // that is not a number throws NumberFormatException.
        return Long.parseLong(text("POST", "remove", "path=" + enc(sPath) + "&force=" + bForce, headers).trim());
    }

    public void updateLastModified(String sPath, long lTime, Map headers) throws HttpStatusException, AuthException, ObsAccessException
    {
        text("POST", "mtime", "path=" + enc(sPath) + "&time=" + lTime, headers);
    }

    /** Writes what the sink holds as sPath from the byte lOffset on. */
    public void upload(String sPath, RpsStreamWriter sink, long lOffset, Map headers, boolean bOverwrite) throws HttpStatusException, AuthException, ObsAccessException
    {
        // Nothing of the answer is returned, so close0 drains it and closes it here.
        send("PUT", "file", "path=" + enc(sPath) + "&offset=" + lOffset + "&overwrite=" + bOverwrite, headers,
            HttpRequest.BodyPublishers.ofInputStream(() -> new java.io.FilterInputStream(sink.getInputStream())
            {
                // the sink is closed by its task, once the upload's record is cached
                @Override
                public void close()
                {
                }
            })).close0();
    }

    public void sendRepStart(Map headers) throws HttpStatusException, AuthException, ObsAccessException
    {
        text("POST", "rep", "action=start", headers);
    }

    public void sendRepEnd(Map headers) throws HttpStatusException, AuthException, ObsAccessException
    {
        text("POST", "rep", "action=end", headers);
    }

    public void sendRepMode(String sMode, Map headers) throws HttpStatusException, AuthException, ObsAccessException
    {
        text("POST", "rep", "action=mode&mode=" + enc(sMode), headers);
    }

    private String text(String method, String op, String query, Map headers) throws HttpStatusException, AuthException, ObsAccessException
    {
        // The body is closed by try-with-resources once it has been read to its end as UTF-8.
        try (Body in = send(method, op, query, headers, null))
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        catch (HttpStatusException | AuthException | ObsAccessException e)
        {
            // Exceptions from send pass unchanged, and only a failure while reading the body is
            // turned into HttpStatusException.
            throw e;
        }
        catch (IOException e)
        {
            throw new HttpStatusException("Failed to read the answer of " + op + ": " + e);
        }
    }

    private Body send(String method, String op, String query, Map headers, HttpRequest.BodyPublisher body) throws HttpStatusException, AuthException, ObsAccessException
    {
        // The query goes in as it is, so each value must already be encoded by enc. A path of "a
        // b" travels as "path=a+b".
        String url = "http://" + config.getHost() + ":" + config.getPort() + "/rps/" + op + "?" + query;
        // User "u" with password "p" gives "u:p", which Base64 turns into the header value "Basic
        // dTpw".
        String auth = config.getUser() + ":" + config.getPassword();
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(url))
            .header("Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)))
            .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : body);
        for (Iterator it = headers.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry e = (Map.Entry) it.next();
            // The caller's headers are added after Authorization without any encoding, with keys
            // and values turned to text with String.valueOf.
            b.header(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
        }
        HttpResponse<InputStream> r;
        try
        {
            r = http.send(b.build(), HttpResponse.BodyHandlers.ofInputStream());
        }
        catch (InterruptedException e)
        {
            // Restores the interrupt flag before the interruption is reported as
            // HttpStatusException.
            Thread.currentThread().interrupt();
            throw new HttpStatusException("Interrupted: " + e);
        }
        catch (IOException e)
        {
            throw new HttpStatusException("Failed to reach the replication server: " + e);
        }
        int status = r.statusCode();
        if (status >= 400)
        {
            String msg;
            try (InputStream in = r.body())
            {
                msg = "HTTP " + status + " for " + op + ": " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            catch (IOException e)
            {
                msg = "HTTP " + status + " for " + op;
            }
            // hse is built before the branches so the same message becomes the cause of
            // AuthException or ObsAccessException, or is thrown itself for any other code.
            HttpStatusException hse = new HttpStatusException(status, null, msg);
            if (cache != null)
            {
                cache.log("RpsService." + op, msg);
            }
            if (status == 401)
            {
                throw new AuthException("Replication server refused user " + config.getUser(), hse);
            }
            if (status == 507)
            {
                // Passes the user and the request's query so the exception can name the account
                // and the operation that used up the quota.
                throw new ObsAccessException(config.getUser(), query, hse);
            }
            throw hse;
        }
        // Wrapped as Body so callers without a stream to return can drain and close the answer
        // through close0.
        return new Body(r.body());
    }

    private static String enc(String s)
    {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** An answer's body. */
    private static final class Body extends java.io.FilterInputStream
    {
        Body(InputStream in)
        {
            super(in);
        }

        void close0() throws HttpStatusException
        {
            try
            {
                // Reads the rest of the answer before closing it, so an answer that breaks off
                // while it is read surfaces as HttpStatusException instead of being missed.
                in.readAllBytes();
                close();
            }
            catch (IOException e)
            {
                throw new HttpStatusException("Failed to read the answer: " + e);
            }
        }
    }
}
