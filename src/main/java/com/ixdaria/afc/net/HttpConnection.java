package com.ixdaria.afc.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A request to a web server with form parameters (over HTTP, or TLS for an https address); open
 * hands back the answer's body. The timeout (in milliseconds) holds for connecting and for each read.
 */
public class HttpConnection
{
    private final int timeout;

    public HttpConnection(int timeout)
    {
        this.timeout = timeout;
    }

    /**
     * Sends the parameters (form-encoded) as the body of a POST, or else as the query of a GET, and
     * answers the body of the reply; a reply other than 200 is an IOException.
     */
    public InputStream open(String url, Map<String, String> params, boolean post) throws IOException
    {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet())
        {
            if (query.length() > 0)
            {
                query.append('&');
            }
            query.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                .append(URLEncoder.encode((e.getValue() == null) ? "" : e.getValue(), StandardCharsets.UTF_8));
        }
        String target = (post || (query.length() == 0)) ? url : url + (url.contains("?") ? "&" : "?") + query;
        HttpURLConnection conn = (HttpURLConnection) URI.create(target).toURL().openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        if (post)
        {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream())
            {
                out.write(query.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK)
        {
            // The connection is dropped before throwing, since the caller never gets a stream to
            // close.
            conn.disconnect();
            throw new IOException("[HttpConnection.open] " + url + " answered " + code);
        }
        // The caller owns this stream and must close it.
        return conn.getInputStream();
    }
}
