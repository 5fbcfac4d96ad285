package com.ixdaria.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The client over TLS: requests go to https://host:port, over a TLS connection straight to the
 * server, kept alive in the pool like a plain one.
 */
public class HttpsClient extends HttpClient
{
    /** Connect timeout in milliseconds (3 minutes, as the pool's). */
    private static final int CONNECT_TIMEOUT = 180000;

    public HttpsClient()
    {
        super();
    }

    public HttpsClient(String sUsername, String sPassword, int iTimeOut)
    {
        super(sUsername, sPassword, iTimeOut);
    }

    protected HttpsClient(String prefix, String version, String proxyUser, String proxyPassword, int iTimeOut,
            String sUsername, String sPassword)
    {
        super(prefix, version, proxyUser, proxyPassword, iTimeOut, sUsername, sPassword);
    }

    @Override
    protected String getProtocol()
    {
        return "https://";
    }

    @Override
    protected synchronized PooledSocket acquireSocket(final String sIP, final String sHost, final String sPort)
            throws SocketException
    {
        PooledSocket oSocket = socketPool.getSocket(getProtocol() + sIP + ":" + sPort,
                () -> tls(open(sIP, sPort, timeout), sHost, sPort));
        configureSocket(oSocket.getSocket());
        return oSocket;
    }

    /** A plain connection to sHost:sPort that reads with the client's timeout. */
    static Socket open(String sHost, String sPort, int iTimeOut) throws IOException
    {
        Socket s = new Socket();
        try
        {
            // The read timeout is set before connecting, so it also bounds the TLS handshake and
            // proxy replies read over this socket.
            s.setSoTimeout(iTimeOut);
            s.connect(new InetSocketAddress(sHost, Integer.parseInt(sPort)), CONNECT_TIMEOUT);
            return s;
        }
        catch (IOException e)
        {
            s.close();
            throw e;
        }
    }

    /** TLS over s to the server sHost:sPort, its certificate checked against sHost; s is closed on failure. */
    static Socket tls(Socket s, String sHost, String sPort) throws IOException
    {
        try
        {
            // sHost and the port go to the TLS layer only; the bytes still flow over s. With
            // autoClose true, closing ssl also closes s.
            SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(s, sHost,
                    Integer.parseInt(sPort), true);
            SSLParameters params = ssl.getSSLParameters();
            // Checks the certificate's names against sHost rather than the IP; without this line
            // any certificate the trust store accepts would do.
            params.setEndpointIdentificationAlgorithm("HTTPS");
            ssl.setSSLParameters(params);
            ssl.startHandshake();
            return ssl;
        }
        catch (IOException e)
        {
            s.close();
            throw e;
        }
    }
}
