package com.ixdaria.support;

import java.io.IOException;
import java.net.Socket;

/**
 * Opens TLS sockets whose certificate must carry an expected host name, directly or through an
 * HTTP or SOCKS proxy.
 */
public interface SocketFactory
{
    /**
     * sExpectedName is the name the server certificate must carry; it may differ from the host
     * connected to.
     */
    Socket connectSsl(String sHost, int iPort, String sExpectedName) throws IOException;

    /**
     * sHost and iPort are the target; the socket itself connects to sProxy and iProxyPort.
     */
    Socket openSocketThruProxy(String sHost, int iPort, String sProxy, int iProxyPort, String sProxyId, String sProxyPw, String sExpectedName) throws IOException;

    Socket openSocketThruSocks(String sHost, int iPort, String sProxy, int iProxyPort, String sProxyId, String sProxyPw, String sExpectedName) throws IOException;
}
