/*
 * Turns a socket already connected to a proxy into a tunnel to host:port, by HTTP CONNECT or by
 * the SOCKS5 handshake. On return the socket carries the target's bytes; a refusal ends in an
 * IOException.
 */
package com.ixdaria.support;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Opens a tunnel to host:port over a socket already connected to a proxy: HTTP CONNECT, or SOCKS5
 * (with user name and password authentication when an id is given).
 */
public class ProxySocketHelper
{
    public static void connectThruProxy(Socket proxy, String sHost, int iPort, String sProxyId, String sProxyPw) throws IOException
    {
        StringBuilder req = new StringBuilder();
        req.append("CONNECT ").append(sHost).append(':').append(iPort).append(" HTTP/1.1\r\n");
        req.append("Host: ").append(sHost).append(':').append(iPort).append("\r\n");
        if (sProxyId != null && sProxyId.length() > 0)
        {
            String token = sProxyId + ":" + (sProxyPw == null ? "" : sProxyPw);
            // Basic credentials are id:password in UTF-8, then base64, with an empty password when
            // none is given.
            req.append("Proxy-Authorization: Basic ").append(Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8))).append("\r\n");
        }
        req.append("\r\n");
        OutputStream out = proxy.getOutputStream();
        out.write(req.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.flush();

        InputStream in = proxy.getInputStream();
        String status = readLine(in);
        // Any 2xx status on HTTP/1.0 or 1.1 counts as success.
        if (status == null || !status.matches("HTTP/1\\.[01] 2\\d\\d.*"))
            throw new IOException("[ProxySocketHelper] Proxy refused CONNECT to " + sHost + ":" + iPort + ": " + status);
        String line;
        // Headers are read to the blank line and dropped, leaving the stream at the target's data.
        while ((line = readLine(in)) != null && line.length() > 0)
            ;
    }

    public static void connectThruSocks(Socket proxy, String sHost, int iPort, String sProxyId, String sProxyPw) throws IOException
    {
        OutputStream out = proxy.getOutputStream();
        InputStream in = proxy.getInputStream();
        boolean auth = sProxyId != null && sProxyId.length() > 0;
        // Greeting: version 5, the count of methods, then the methods themselves, 0 for none and 2
        // for user name and password.
        out.write(auth ? new byte[] { 5, 2, 0, 2 } : new byte[] { 5, 1, 0 });
        out.flush();
        int ver = in.read();
        int method = in.read();
        if (ver != 5 || method == 0xff || method < 0)
            throw new IOException("[ProxySocketHelper] SOCKS proxy accepts no offered method");
        if (method == 2)
        {
            byte[] id = sProxyId.getBytes(StandardCharsets.UTF_8);
            byte[] pw = (sProxyPw == null ? "" : sProxyPw).getBytes(StandardCharsets.UTF_8);
            // User name and password sub-negotiation, version 1, with each field prefixed by its
            // byte length; the reply's second byte is 0 on success.
            out.write(1);
            out.write(id.length);
            out.write(id);
            out.write(pw.length);
            out.write(pw);
            out.flush();
            in.read();
            if (in.read() != 0)
                throw new IOException("[ProxySocketHelper] SOCKS proxy authentication failed");
        }
        byte[] host = sHost.getBytes(StandardCharsets.US_ASCII);
        // CONNECT request with address type 3, a host name prefixed by its length, then the port
        // in network order: 443 is sent as bytes 1 and 187.
        out.write(new byte[] { 5, 1, 0, 3, (byte) host.length });
        out.write(host);
        out.write((iPort >> 8) & 0xff);
        out.write(iPort & 0xff);
        out.flush();
        if (in.read() != 5)
            throw new IOException("[ProxySocketHelper] bad SOCKS reply");
        int rep = in.read();
        in.read();
        int atyp = in.read();
        if (rep != 0)
            throw new IOException("[ProxySocketHelper] SOCKS proxy refused " + sHost + ":" + iPort + " (code " + rep + ")");
        // The reply's bound address is skipped by its type: 4 bytes for IPv4, 16 for IPv6,
        // otherwise as many as the next byte says, then the 2 port bytes.
        int skip = (atyp == 1) ? 4 : (atyp == 4) ? 16 : in.read();
        for (int i = 0; i < skip + 2; i++)
            in.read();
    }

    private static String readLine(InputStream in) throws IOException
    {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n')
        {
            if (c != '\r')
                sb.append((char) c);
        }
        // Null only when the stream ended before any byte of the line.
        return (c == -1 && sb.length() == 0) ? null : sb.toString();
    }
}
