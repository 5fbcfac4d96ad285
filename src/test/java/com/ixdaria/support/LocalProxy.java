package com.ixdaria.support;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.function.Consumer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A forwarding HTTP proxy on 127.0.0.1: shows each request to the test (seen), then passes it
 * (method, Content-Type, body) on to the address it names and answers what comes back.
 */
public final class LocalProxy implements AutoCloseable
{
    private final HttpServer server;

    public final int port;

    public LocalProxy(Consumer<HttpExchange> seen) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex ->
        {
            // seen runs before forwarding, so the test sees the request even when the target
            // fails.
            seen.accept(ex);
            HttpURLConnection c = (HttpURLConnection) ex.getRequestURI().toURL().openConnection(Proxy.NO_PROXY);
            // Only POST forwards a body. Any other method goes out as GET, the connection's
            // default.
            if ("POST".equals(ex.getRequestMethod()))
            {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
                c.getOutputStream().write(ex.getRequestBody().readAllBytes());
            }
            // An error status from the target makes getInputStream throw, and no answer is written
            // back.
            byte[] body = c.getInputStream().readAllBytes();
            // closing ends the body for a client that does not read "Content-length" (http.HttpClient)
            ex.getResponseHeaders().add("Connection", "close");
            ex.sendResponseHeaders(c.getResponseCode(), body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        port = server.getAddress().getPort();
    }

    @Override
    public void close()
    {
        server.stop(0);
    }
}
