package com.ixdaria.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Idle kept-alive connections, by address and port. A socket handed out leaves the pool; a
 * KeepAliveStream that has read its whole response brings it back through checkIn.
 */
public class SocketPool
{
    private static final int CONNECT_TIMEOUT = 180000;

    /**
     * Route key, "ip:port" or a caller's string, mapped to idle sockets; keys maps every socket
     * handed out to its key, which checkIn needs.
     */
    private final Map<String, List<Socket>> idle = new HashMap<String, List<Socket>>();

    private final Map<Socket, String> keys = new HashMap<Socket, String>();

    /**
     * An idle socket to sIP:sPort if one is left open, else a new connection. With a proxy host,
     * the connection goes to the proxy ("N" as proxy type means none).
     */
    public PooledSocket getSocket(String sIP, String sHost, String sPort, String sProxyHost, String sProxyPort,
            String sProxyUser, String sProxyPassword, String sProxyType) throws SocketException
    {
        // Proxy type "N" or a null or empty proxy host means a direct connection.
        boolean viaProxy = !"N".equals(sProxyType) && sProxyHost != null && !"".equals(sProxyHost);
        String ip = viaProxy ? sProxyHost : sIP;
        int port = Integer.parseInt(viaProxy ? sProxyPort : sPort);
        // e.g. host "mail" and port "443" give the key "mail:443"; sPort or sProxyPort must parse
        // as an int.
        String key = ip + ":" + port;
        synchronized (this)
        {
            List<Socket> list = idle.get(key);
            while (list != null && !list.isEmpty())
            {
                // The newest idle socket is taken first. The checks catch only sockets closed on
                // this side, not a peer that hung up.
                Socket s = list.remove(list.size() - 1);
                if (!s.isClosed() && s.isConnected() && !s.isInputShutdown())
                {
                    return new PooledSocket(s, false);
                }
                // Dead sockets are dropped from keys too, so the map does not hold them.
                keys.remove(s);
            }
        }
        // The connect runs outside the lock, so a slow server does not block other routes.
        Socket s = new Socket();
        try
        {
            s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
        }
        catch (IOException e)
        {
            try
            {
                s.close();
            }
            catch (IOException ignore)
            {
            }
            SocketException se = new SocketException("Cannot connect to " + key + ": " + e.getMessage());
            se.initCause(e);
            throw se;
        }
        synchronized (this)
        {
            // Registered only once connected, so checkIn ignores sockets this pool never made.
            keys.put(s, key);
        }
        return new PooledSocket(s, true);
    }

    /**
     * An idle socket kept under key if one is left open, else the one open makes (a connection the
     * client lays its own SOCKS or CONNECT tunnel or TLS over), kept under key from then on.
     */
    public PooledSocket getSocket(String key, Callable<Socket> open) throws SocketException
    {
        synchronized (this)
        {
            List<Socket> list = idle.get(key);
            while (list != null && !list.isEmpty())
            {
                Socket s = list.remove(list.size() - 1);
                if (!s.isClosed() && s.isConnected() && !s.isInputShutdown())
                {
                    return new PooledSocket(s, false);
                }
                keys.remove(s);
            }
        }
        Socket s;
        try
        {
            // open runs outside the lock and must close its own socket on failure, because the
            // pool never receives that socket.
            s = open.call();
        }
        catch (Exception e)
        {
            SocketException se = new SocketException("Cannot connect to " + key + ": " + e.getMessage());
            se.initCause(e);
            throw se;
        }
        synchronized (this)
        {
            keys.put(s, key);
        }
        return new PooledSocket(s, true);
    }

    /**
     * The socket is no longer lent out. A broken one is closed; otherwise its stream still reads
     * the current response and closes or checks it in at the end.
     */
    public synchronized void release(Socket socket, boolean broken)
    {
        if (socket == null)
            return;
        // Every list is scanned, because the socket's key may be gone.
        for (Iterator<List<Socket>> it = idle.values().iterator(); it.hasNext();)
        {
            it.next().remove(socket);
        }
        // When not broken, the socket stays in keys so its stream can still check it in.
        if (broken)
        {
            keys.remove(socket);
            try
            {
                socket.close();
            }
            catch (IOException ignore)
            {
            }
        }
    }

    /**
     * Puts a socket whose response was read to the end back for the next request to its address.
     */
    public synchronized void checkIn(Socket socket)
    {
        String key = keys.get(socket);
        // Unknown or closed sockets are ignored; a socket released as broken is both.
        if (key == null || socket.isClosed())
            return;
        List<Socket> list = idle.get(key);
        if (list == null)
        {
            list = new ArrayList<Socket>();
            idle.put(key, list);
        }
        // A socket checked in twice is kept only once.
        if (!list.contains(socket))
            list.add(socket);
    }

    public synchronized int getIdleCount()
    {
        int n = 0;
        for (List<Socket> l : idle.values())
            n += l.size();
        return n;
    }
}
