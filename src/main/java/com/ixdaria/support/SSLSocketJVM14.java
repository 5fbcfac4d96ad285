/*
 * Opens TLS client sockets directly, through an HTTP proxy or through SOCKS, all from one
 * SSLSocketFactory built at class load from a default TLS context. Each path connects a plain
 * socket with 15-second timeouts, layers TLS over it in createSslSocket, enables protocols and the
 * filtered cipher suites, then checks the session with the hostname verifier against verifyHost.
 * The expected-name overloads store that name in the instance field and delegate, so it persists
 * for later calls on the same object.
 */
package com.ixdaria.support;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SSLSocketJVM14
    extends SocketFactoryBase
    implements SocketFactory
{
    public static final String vendor = System.getProperty("java.vendor"); //$NON-NLS-1$

    public static final boolean isSun = vendor.startsWith("Sun"); //$NON-NLS-1$

    private static SSLSocketFactory socketFactory;

    /**
     * Attempts made by connectSsl; stays 3 unless the static block finds a positive integer in
     * retryCountProperty.
     */
    private static int retryCount = 3;

    /**
     * Pause between handshake retries in milliseconds, one minute by default; the property
     * supplies seconds, so "30" becomes 30000.
     */
    private static long retrySleepTime = 60000L;

    private static String[] cipherSuites;

    private HostnameVerifier hostnameVerifier = new HostnameAcceptor();

    /**
     * Used as the TLS peer name and checked by hostnameVerifier; null until an expected-name
     * overload sets it, then kept for later calls on this instance.
     */
    private String verifyHost;

    static
    {
        try
        {
            KeyManager[] keyManagers = null;
            SSLContext ctx = SSLContext.getInstance("TLS"); //$NON-NLS-1$
            // Null key and trust managers make init use the JSSE defaults, so server certificates
            // are checked against the default trust store.
            ctx.init(keyManagers, null, new SecureRandom());
            socketFactory = ctx.getSocketFactory();
            String[] casAll = socketFactory.getSupportedCipherSuites();
            ArrayList<String> casSafe = new ArrayList<String>(casAll.length);
            for (String cs : casAll)
            {
                // Suites whose names start with SSL_ are dropped; every other supported suite is
                // kept in its original order.
                if (!cs.startsWith("SSL_"))
                    casSafe.add(cs);
            }
            cipherSuites = new String[casSafe.size()];
            casSafe.toArray(cipherSuites);
        }
        catch (Exception e)
        {
            // On failure the trace is printed, socketFactory and cipherSuites remain unset, and
            // the retry settings below are still read.
            e.printStackTrace();
        }

        if (retryCountProperty != null)
        {
            try
            {
                // Only values above zero replace the default; zero, negative or non-numeric text
                // leaves 3 in place.
                int iTmp = Integer.parseInt(retryCountProperty);
                if (iTmp > 0)
                    retryCount = iTmp;
            }
            catch (NumberFormatException e)
            {
                if (debug)
                    e.printStackTrace();
            }
        }
        if (debug)
            System.out.println("[SSLSocketJVM14] iRetry: " + retryCount); //$NON-NLS-1$

        if (retrySleepTimeProperty != null)
        {
            try
            {
                // Seconds multiplied by 1000; non-positive or unparsable text keeps the one-minute
                // default.
                int iTmp = Integer.parseInt(retrySleepTimeProperty);
                if (iTmp > 0)
                    retrySleepTime = iTmp * 1000;
            }
            catch (NumberFormatException e)
            {
                if (debug)
                    e.printStackTrace();
            }
        }
        if (debug)
            System.out.println("[SSLSocketJVM14] lRetrySleepTime: " + retrySleepTime); //$NON-NLS-1$
    }

    /**
     * The peer name given to the factory is verifyHost when set, otherwise sHost; autoClose is
     * true, so closing the returned socket also closes plainSocket.
     */
    private SSLSocket createSslSocket(Socket plainSocket, String sHost, int iPort)
        throws IOException
    {
        String sPeerName = (verifyHost != null) ? verifyHost : sHost;
        SSLSocket socket = (SSLSocket) socketFactory.createSocket(plainSocket, sPeerName, iPort, true);
        // For versions comparing at or above "1.7", HTTPS endpoint identification makes JSSE check
        // the certificate against the peer name during the handshake, before the hostnameVerifier
        // call.
        if (JavaVersion.version.compareTo("1.7") >= 0)
        {
            SSLParameters params = socket.getSSLParameters();
            params.setEndpointIdentificationAlgorithm("HTTPS"); //$NON-NLS-1$
            socket.setSSLParameters(params);
        }
        return socket;
    }

    /**
     * Makes up to retryCount attempts, each with a fresh DNS lookup and a new plain socket. A
     * handshake suite other than SSL_NULL_WITH_NULL_NULL ends the loop; a failed one sleeps
     * retrySleepTime and retries, so with the defaults three failures spend three minutes sleeping
     * before verification runs.
     */
    public Socket connectSsl(String sHost, int iPort)
        throws IOException
    {
        int iRetry = 0;

        SSLSocket socket = null;
        SSLSession session = null;

        String sErrMsg = null;

        try
        {
            for (iRetry = 0; iRetry < retryCount; iRetry++)
            {
                InetSocketAddress socketAddress = new InetSocketAddress(InetAddress.getByName(sHost), iPort);
                Socket plainSocket = new Socket();
                plainSocket.setSoTimeout(15000);
                plainSocket.connect(socketAddress, 15000);
                socket = createSslSocket(plainSocket, sHost, iPort);

                if (JavaVersion.version.compareTo("1.7") >= 0)
                    socket.setEnabledProtocols(modernProtocols);
                else
                    socket.setEnabledProtocols(legacyProtocols);
                socket.setEnabledCipherSuites(cipherSuites);

                if (socket.isConnected())
                {
                    if (debug)
                    {
                        System.out.println("[SSLSocketJVM14.getSSLSocket] Opened Socket=" + socket.toString()); //$NON-NLS-1$
                        System.out.println("[SSLSocketJVM14.getSSLSocket] Start Hostname Verify"); //$NON-NLS-1$
                    }

                    // getSession starts the handshake if needed and, when it fails, returns a
                    // session with suite SSL_NULL_WITH_NULL_NULL instead of throwing.
                    session = socket.getSession();
                    if (!"SSL_NULL_WITH_NULL_NULL".equals(session.getCipherSuite())) //$NON-NLS-1$
                        break;

                    if (debug)
                        System.out.println("[SSLSocketJVM14.getSSLSocket] An error occurs during the initial handshake. Retry again in " + retrySleepTime + "  ms. Count: " + iRetry); //$NON-NLS-1$ //$NON-NLS-2$

                    try
                    {
                        Thread.sleep(retrySleepTime);
                    }
                    catch (Exception e)
                    {
                        // do nothing
                    }
                }
                else
                {
                    if (debug)
                    {
                        System.out.println("[SSLSocketJVM14.getSSLSocket] Not connected sHost=" + sHost + " iPort=" + iPort); //$NON-NLS-1$ //$NON-NLS-2$
                        System.out.println("[SSLSocketJVM14.getSSLSocket] Closing socket=" + socket.toString()); //$NON-NLS-1$
                    }
                    throw new IOException("[SSLSocketJVM14.getSSLSocket] Cannot get SSL Socket. There is issue in your network connection!"); //$NON-NLS-1$
                }
            }
            // Verification uses the last attempt's session and verifyHost, not sHost.
            if (!hostnameVerifier.verify(verifyHost, session))
            {
                sErrMsg = "[SSLSocketJVM14.getSSLSocket] Hostname verifying failed. sDNSname='" + verifyHost + "' doesn't match any name on the SSL certificate. Session=" + socket.getSession(); //$NON-NLS-1$ //$NON-NLS-2$
                if (debug)
                {
                    System.out.println(sErrMsg);
                    System.out.println("[SSLSocketJVM14.getSSLSocket] Closing socket=" + socket.toString()); //$NON-NLS-1$
                }
                throw new IOException(sErrMsg);
            }
            else
            {
                if (debug)
                {
                    System.out.println("[SSLSocketJVM14.getSSLSocket] End Hostname Verify"); //$NON-NLS-1$
                    System.out.println("[SSLSocketJVM14.getSSLSocket] Start Handshake"); //$NON-NLS-1$
                }
            }
        }
        catch (IOException ex)
        {
            // Closing the TLS socket also closes its plain socket because of autoClose; the
            // IOException is then rethrown unchanged.
            if (socket != null)
                socket.close(); // close failed socket
            throw ex;
        }
        catch (Throwable e)
        {
            // Any other throwable is turned into an IOException that carries only its message,
            // after the same cleanup.
            if (socket != null)
                socket.close(); // close failed socket
            if (debug)
                e.printStackTrace();
            throw new IOException(e.getMessage());
        }

        return socket;
    }


    /**
     * Stores the expected certificate name before connecting; it stays in effect for later calls
     * that omit it.
     */
    @Override
    public Socket connectSsl(String sHost, int iPort, String sExpectedName)
        throws IOException
    {
        verifyHost = sExpectedName;
        return connectSsl(sHost, iPort);
    }

    /**
     * Unlike connectSsl there is no retry: one proxy connection with 15-second timeouts, then
     * ProxySocketHelper.connectThruProxy sets up the route to sHost:iPort with the credentials,
     * and TLS is layered over that same socket with the target host, not the proxy, as peer name.
     */
    public Socket openSocketThruProxy(String sHost, int iPort, String sProxy, int iProxyPort, String sProxyId, String sProxyPw)
        throws IOException
    {
        InetSocketAddress socketAddress = new InetSocketAddress(InetAddress.getByName(sProxy), iProxyPort);
        Socket proxy = new Socket();
        proxy.setSoTimeout(15000);
        proxy.connect(socketAddress, 15000);

        ProxySocketHelper.connectThruProxy(proxy, sHost, iPort, sProxyId, sProxyPw);

        SSLSocket socket = createSslSocket(proxy, sHost, iPort);
        if (JavaVersion.version.compareTo("1.7") >= 0)
            socket.setEnabledProtocols(modernProtocols);
        else
            socket.setEnabledProtocols(legacyProtocols);
        socket.setEnabledCipherSuites(cipherSuites);

        // This getSession call runs the handshake, so a failed handshake reaches the verifier as
        // an invalid session.
        if (!hostnameVerifier.verify(verifyHost, socket.getSession()))
        {
            String sErrMsg = "[SSLSocketJVM14.getSSLSocketThruProxy] Hostname verifying failed. sDNSname='" + verifyHost + "' doesn't match any name on the SSL certificate. Session=" + socket.getSession(); //$NON-NLS-1$ //$NON-NLS-2$
            socket.close(); // close failed socket
            throw new IOException(sErrMsg);
        }

        return socket;
    }

    @Override
    public Socket openSocketThruProxy(String sHost, int iPort, String sProxy, int iProxyPort, String sProxyId, String sProxyPw, String sExpectedName)
        throws IOException
    {
        verifyHost = sExpectedName;
        return openSocketThruProxy(sHost, iPort, sProxy, iProxyPort, sProxyId, sProxyPw);
    }

    /**
     * Same sequence as the HTTP proxy path, except that ProxySocketHelper.connectThruSocks
     * prepares the connection through the SOCKS server.
     */
    public Socket openSocketThruSocks(String sHost, int iPort, String sProxy, int iProxyPort, String sProxyId, String sProxyPw)
        throws IOException
    {
        InetSocketAddress socketAddress = new InetSocketAddress(InetAddress.getByName(sProxy), iProxyPort);
        Socket proxy = new Socket();
        proxy.setSoTimeout(15000);
        proxy.connect(socketAddress, 15000);

        ProxySocketHelper.connectThruSocks(proxy, sHost, iPort, sProxyId, sProxyPw);

        SSLSocket socket = createSslSocket(proxy, sHost, iPort);
        if (JavaVersion.version.compareTo("1.7") >= 0)
            socket.setEnabledProtocols(modernProtocols);
        else
            socket.setEnabledProtocols(legacyProtocols);
        socket.setEnabledCipherSuites(cipherSuites);

        if (!hostnameVerifier.verify(verifyHost, socket.getSession()))
        {
            String sErrMsg = "[SSLSocketJVM14.getSSLSocketThruSocks] Hostname verifying failed. sDNSname='" + verifyHost + "' doesn't match any name on the SSL certificate. Session=" + socket.getSession(); //$NON-NLS-1$ //$NON-NLS-2$
            socket.close(); // close failed socket
            throw new IOException(sErrMsg);
        }

        return socket;
    }

    @Override
    public Socket openSocketThruSocks(String sHost, int iPort, String sProxy, int iProxyPort, String sProxyId, String sProxyPw, String sExpectedName)
        throws IOException
    {
        verifyHost = sExpectedName;
        return openSocketThruSocks(sHost, iPort, sProxy, iProxyPort, sProxyId, sProxyPw);
    }
}
