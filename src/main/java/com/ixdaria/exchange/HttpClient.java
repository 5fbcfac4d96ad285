package com.ixdaria.exchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A plain HTTP GET of a resource of a download server, direct (this class) or through the proxy
 * its subclasses name. The parameters go in the query string.
 */
public class HttpClient
{
    protected static final int TIMEOUT = 180000;

    /** The body of protocol://sHost:sPort sPath?params; an answer other than 200 throws IOException. */
    public InputStream get(String sHost, String sPort, String sPath, Map params) throws IOException
    {
        StringBuilder query = new StringBuilder();
        for (Iterator it = new TreeMap(params).entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry e = (Map.Entry) it.next();
            query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(String.valueOf(e.getKey()), StandardCharsets.UTF_8))
                .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
        }
        String port = sPort == null || sPort.isEmpty() ? "" : ":" + sPort;
        URL url = new URL(getProtocol() + "://" + sHost + port + sPath + query);
        HttpURLConnection con = (HttpURLConnection) url.openConnection(getProxy());
        con.setConnectTimeout(TIMEOUT);
        con.setReadTimeout(TIMEOUT);
        prepare(con);
        int code = con.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK)
        {
            con.disconnect();
            throw new IOException("HTTP " + code + " from " + url);
        }
        return con.getInputStream();
    }

    protected String getProtocol()
    {
        return "http";
    }

    protected Proxy getProxy()
    {
        return Proxy.NO_PROXY;
    }

    /** Sets what the request needs beyond the URL (e.g. the proxy's credentials). */
    protected void prepare(HttpURLConnection con)
    {
    }

    static Proxy proxy(Proxy.Type type, String sHost, String sPort)
    {
        return new Proxy(type, new InetSocketAddress(sHost, Integer.parseInt(sPort)));
    }
}
