package com.ixdaria.http;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * The client through a SOCKS 4 proxy: each connection is a tunnel the proxy opens to the server's
 * address, kept alive in the pool under that route.
 */
public class HttpSocks4Client extends HttpClient
{
    protected String proxyHost;
    protected String proxyPort;

    public HttpSocks4Client(String sProxyHost, String sProxyPort)
    {
        // No proxy user, so the SOCKS 4 request carries an empty user id.
        this(sProxyHost, sProxyPort, null, null);
    }

    protected HttpSocks4Client(String sProxyHost, String sProxyPort, String sProxyUser, String sProxyPassword)
    {
        super("", "0", sProxyUser, sProxyPassword, 300000, null, null);
        this.proxyHost = sProxyHost;
        this.proxyPort = sProxyPort;
    }

    @Override
    protected synchronized PooledSocket acquireSocket(final String sIP, final String sHost, final String sPort)
            throws SocketException
    {
        // The key names the scheme, target and proxy, so a kept-alive tunnel is reused only for
        // the same server address and port through the same proxy.
        PooledSocket oSocket = socketPool.getSocket(getProtocol() + sIP + ":" + sPort + " via socks " + proxyHost + ":" + proxyPort,
                () -> tunnel(sIP, sHost, sPort));
        configureSocket(oSocket.getSocket());
        return oSocket;
    }

    /** A connection to sIP:sPort through the proxy; the https kinds lay TLS over it. */
    protected Socket tunnel(String sIP, String sHost, String sPort) throws IOException
    {
        Socket s = HttpsClient.open(proxyHost, proxyPort, timeout);
        try
        {
            // A name is resolved here, and only a 4-byte IPv4 result fits the request's address
            // field.
            byte[] ip = InetAddress.getByName(sIP).getAddress();
            if (ip.length != 4)
            {
                throw new IOException("[HttpSocks4Client] SOCKS 4 takes no IPv6 address: " + sIP);
            }
            int port = Integer.parseInt(sPort);
            // VN 4, CD 1 (connect), port, address, an empty user id ended by NUL
            OutputStream out = s.getOutputStream();
            // The port is split big-endian, e.g. 443 gives the bytes 1 and 187.
            out.write(new byte[] {4, 1, (byte) (port >> 8), (byte) port, ip[0], ip[1], ip[2], ip[3], 0});
            out.flush();
            byte[] reply = new byte[8];
            // The reply is always 8 bytes; a second byte of 90 means the proxy granted the
            // connection.
            new DataInputStream(s.getInputStream()).readFully(reply);
            if (reply[1] != 90)
            {
                throw new IOException("[HttpSocks4Client] proxy " + proxyHost + ":" + proxyPort + " refused "
                        + sIP + ":" + sPort + " (code " + (reply[1] & 0xff) + ")");
            }
            return s;
        }
        catch (IOException e)
        {
            // The proxy connection is closed on every failure, because the pool never receives it.
            s.close();
            throw e;
        }
    }
}
