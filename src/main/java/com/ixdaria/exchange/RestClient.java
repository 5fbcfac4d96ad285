/*
 * Sends every request through send, which builds it from a method, a full URL, the caller's
 * headers and an optional body and content type. get and query return the answer's open stream,
 * and the caller must close it. The PUT form of send reads the answer to its end and closes it
 * itself. post casts the stream to the type the caller asks for. Each answer at or above 400 is
 * read for its message, logged to the cache when there is one, and thrown.
 */
package com.ixdaria.exchange;

import com.ixdaria.backup.HttpStatusException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

import javax.ws.rs.core.MediaType;

/**
 * Requests to the backup server's web application (the account's server URL): a URL with the
 * parameters (URL-encoded by the caller or here) and the caller's headers. An answer of 400 or
 * above throws HttpStatusException with its code (507: the user's quota is used up); a request
 * that cannot be sent throws ObsRequestException. The caller closes the answer's stream.
 */
public class RestClient
{
    private final FileCache cache;
    private final ObsAccount account;
    /**
     * A single client is shared by every request made through this instance.
     */
    private final HttpClient http = HttpClient.newHttpClient();

    public RestClient(FileCache cache, ObsAccount account)
    {
        this.cache = cache;
        this.account = account;
    }

    public InputStream get(String url, String name, Map header, Map param) throws ObsRequestException, HttpStatusException
    {
        return send("GET", url + query(param), name, header, null, null);
    }

    public void send(String url, String name, Map header, Map param, InputStream body) throws ObsRequestException, HttpStatusException
    {
        try (InputStream in = send("PUT", url + query(param), name, header, body, null))
        {
            // The answer is read to its end only so the stream can be closed cleanly, and its
            // content is dropped. HttpStatusException is rethrown as it is, and only a failure
            // while reading becomes ObsRequestException.
            in.readAllBytes();
        }
        catch (HttpStatusException e)
        {
            throw e;
        }
        catch (IOException e)
        {
            throw new ObsRequestException("[RestClient." + name + "] Failed to read the answer", e);
        }
    }

    /** A GET of apiPath on the server. */
    public InputStream query(String apiPath, String name, Map header) throws ObsRequestException, HttpStatusException
    {
        return send("GET", account.getServerUrl() + apiPath, name, header, null, null);
    }

    /** A POST of body to path/name on the server. */
    public <T> T post(Class<T> type, String path, String name, Map header, Map param, InputStream body, MediaType mediaType) throws ObsRequestException, HttpStatusException
    {
        // The URL is the server URL, then path, "/", name and the query. Only this method sets a
        // Content-Type, and mediaType must not be null. type.cast succeeds only when the type
        // accepts an InputStream.
        return type.cast(send("POST", account.getServerUrl() + path + "/" + name + query(param), name, header, body, mediaType.toString()));
    }

    InputStream send(String method, String url, String name, Map header, InputStream body, String contentType) throws ObsRequestException, HttpStatusException
    {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(url))
            .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofInputStream(() -> body));
        // Each header value goes through HeaderUtil.encodeHeaderValue with its name before it is
        // set. Keys and values are turned to text with String.valueOf.
        for (Iterator it = header.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry e = (Map.Entry) it.next();
            b.header(String.valueOf(e.getKey()), HeaderUtil.encodeHeaderValue(String.valueOf(e.getKey()), String.valueOf(e.getValue())));
        }
        if (contentType != null)
        {
            b.header("Content-Type", contentType);
        }
        HttpResponse<InputStream> r;
        try
        {
            r = http.send(b.build(), HttpResponse.BodyHandlers.ofInputStream());
        }
        catch (InterruptedException e)
        {
            // Restores the interrupt flag so callers higher up still see the interruption.
            Thread.currentThread().interrupt();
            throw new ObsRequestException("[RestClient." + name + "] Interrupted", e);
        }
        catch (IOException e)
        {
            throw new ObsRequestException("[RestClient." + name + "] Failed to reach the backup server: " + e, e);
        }
        if (r.statusCode() >= 400)
        {
            String msg;
            try (InputStream in = r.body())
            {
                // The answer's body becomes part of the message. If the body cannot be read, the
                // message keeps only the code and the request name.
                msg = "HTTP " + r.statusCode() + " for " + name + ": " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            catch (IOException e)
            {
                msg = "HTTP " + r.statusCode() + " for " + name;
            }
            if (cache != null)
            {
                cache.log("RestClient." + name, msg);
            }
            throw new HttpStatusException(r.statusCode(), null, msg);
        }
        return r.body();
    }

    /** "?k=v&..." of the parameters as they are given; "" if none. */
    private static String query(Map param)
    {
        // The parameters are appended in the map's own iteration order with no encoding here. For
        // {a=1, b=x%20y} the result is "?a=1&b=x%20y", and an empty map gives "".
        StringBuilder sb = new StringBuilder();
        for (Iterator it = param.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry e = (Map.Entry) it.next();
            sb.append(sb.length() == 0 ? '?' : '&').append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    static String enc(String s)
    {
        // Uses form encoding, so "a b/c" becomes "a+b%2Fc". Callers use it to prepare the values
        // they put in the parameter map.
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
