/*
 * Checks a proxy setting by building a java.net.Proxy from it and requesting this application's
 * own check page through that proxy. The request succeeds only when the answer is HTTP 200 and the
 * body can be read in full. Any other status raises an IOException that names the URL, the proxy
 * and the answer, and the connection is closed on every path.
 */
package com.ixdaria.cbs.system.advanced.proxy;

import com.ixdaria.obx.cxp.cloud.ProxySettings;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Tests the server's proxy: a request through it to this web application's connector check, which
 * must answer 200.
 */
public class TestProxy
{
    public static final String CHECK_PATH = "/ConnectorCheck.do";

    /**
     * In milliseconds; used for both the connect and the read timeout, so each step can wait up to
     * ten seconds.
     */
    public static final int TIMEOUT = 10000;

    public static void testProxy(HttpServletRequest request, ProxySettings proxySettings) throws IOException
    {
        // Any type other than "SOCKS", compared ignoring case, is treated as HTTP. This includes
        // null, since equalsIgnoreCase returns false for it.
        Proxy.Type type = "SOCKS".equalsIgnoreCase(proxySettings.getType()) ? Proxy.Type.SOCKS : Proxy.Type.HTTP;
        // A port that is not a number makes parseInt throw NumberFormatException, not IOException.
        Proxy proxy = new Proxy(type, new InetSocketAddress(proxySettings.getHost(), Integer.parseInt(proxySettings.getPort())));
        URL url = new URL(request.getScheme(), request.getServerName(), request.getServerPort(), request.getContextPath() + CHECK_PATH);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection(proxy);
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        // Basic credentials are added only for an HTTP proxy with a non-empty user name; a SOCKS
        // proxy gets none from this code.
        if ((proxySettings.getUsername() != null) && !"".equals(proxySettings.getUsername()) && (type == Proxy.Type.HTTP))
        {
            String token = proxySettings.getUsername() + ":" + proxySettings.getPassword();
            conn.setRequestProperty("Proxy-Authorization", "Basic " + Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8)));
        }
        try
        {
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK)
            {
                throw new IOException("[TestProxy.testProxy] " + url + " through proxy " + proxySettings.getHost() + ":" + proxySettings.getPort()
                    + " answered " + status + " " + conn.getResponseMessage());
            }
            // The body is read to its end before the finally block disconnects.
            try (InputStream in = conn.getInputStream())
            {
                in.readAllBytes();
            }
        }
        finally
        {
            conn.disconnect();
        }
    }
}
