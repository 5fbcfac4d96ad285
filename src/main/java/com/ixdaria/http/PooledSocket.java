package com.ixdaria.http;

import java.net.Socket;

/**
 * A socket handed out by SocketPool; isNew tells a fresh connection from a kept-alive one.
 */
public class PooledSocket
{
    private final Socket socket;
    private final boolean isNew;

    PooledSocket(Socket socket, boolean isNew)
    {
        this.socket = socket;
        // A kept-alive socket has only passed the pool's local checks; the peer may have closed it
        // since.
        this.isNew = isNew;
    }

    public Socket getSocket()
    {
        return socket;
    }

    public boolean isNew()
    {
        return isNew;
    }
}
