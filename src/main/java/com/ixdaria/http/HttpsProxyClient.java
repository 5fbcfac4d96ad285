package com.ixdaria.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

/**
 * The client over TLS through an HTTP proxy: a CONNECT tunnel to the server (with the proxy's basic
 * credentials when a user is given), TLS inside it. The requests themselves carry no proxy header.
 */
public class HttpsProxyClient extends HttpsClient
{
    protected String proxyHost;
    protected String proxyPort;

    public HttpsProxyClient(String sProxyHost, String sProxyPort, String sProxyUser, String sProxyPassword)
    {
        super("", "0", sProxyUser, sProxyPassword, 300000, null, null);
        this.proxyHost = sProxyHost;
        this.proxyPort = sProxyPort;
    }

    @Override
    protected synchronized PooledSocket acquireSocket(final String sIP, final String sHost, final String sPort)
            throws SocketException
    {
        // The key names the proxy as well as the target, so a tunnel is reused only for the same
        // server through the same proxy.
        PooledSocket oSocket = socketPool.getSocket(getProtocol() + sIP + ":" + sPort + " via " + proxyHost + ":" + proxyPort,
                () -> tls(connect(open(proxyHost, proxyPort, timeout), sIP, sPort), sHost, sPort));
        configureSocket(oSocket.getSocket());
        return oSocket;
    }

    /** Asks the proxy on s for a tunnel to sIP:sPort; a reply other than 2xx closes s and throws. */
    private Socket connect(Socket s, String sIP, String sPort) throws IOException
    {
        try
        {
            // IPv6 literals are bracketed for the CONNECT target, e.g. "[::1]:443".
            String sTarget = (sIP.indexOf(':') >= 0 ? "[" + sIP + "]" : sIP) + ":" + sPort;
            // A blank user sends no Proxy-Authorization; otherwise "user:password" goes
            // Base64-encoded as Basic.
            String sAuth = (proxyUser == null || "".equals(proxyUser.trim())) ? ""
                    : "Proxy-Authorization: Basic " + Base64.encode((proxyUser + ":" + proxyPassword).getBytes()) + "\r\n";
            OutputStream out = s.getOutputStream();
            out.write(("CONNECT " + sTarget + " HTTP/1.1\r\nHost: " + sTarget + "\r\n" + sAuth + "\r\n").getBytes());
            out.flush();
            InputStream in = s.getInputStream();
            // The whole reply header is drained up to the empty line before the status is checked,
            // so the TLS handshake starts right after it.
            String sStatus = readLine(in);
            for (String sLine = sStatus; sLine != null && !"".equals(sLine); )
            {
                sLine = readLine(in);
            }
            // Any 2xx from HTTP/1.0 or 1.1 opens the tunnel; e.g. "HTTP/1.1 407 Proxy
            // Authentication Required" throws.
            if (sStatus == null || !sStatus.matches("HTTP/1\\.[01] 2\\d\\d.*"))
            {
                throw new IOException("[HttpsProxyClient] proxy " + proxyHost + ":" + proxyPort + " refused the tunnel to "
                        + sTarget + ": " + sStatus);
            }
            return s;
        }
        catch (IOException e)
        {
            s.close();
            throw e;
        }
    }

    /** One header line, read a byte at a time so nothing past the proxy's reply is taken; null at the end. */
    private static String readLine(InputStream in) throws IOException
    {
        StringBuilder sb = new StringBuilder();
        int c;
        // Each byte becomes one char, CR is dropped, and a bare LF also ends the line.
        while ((c = in.read()) != -1 && c != '\n')
        {
            if (c != '\r')
                sb.append((char) c);
        }
        return (c == -1 && sb.length() == 0) ? null : sb.toString();
    }
}
