/*
 * Pairs socket-level connector attribute names, each carrying the "socket." prefix, with defaults
 * as text. Both are exposed through the ConnectorAttribute getters. The constant names differ from
 * the attribute text, so anything written out must come from getName.
 */
package com.ixdaria.sxu.element;

/**
 * Socket attributes of a connector with their default values; an empty default means none is set.
 */
public enum IConnectorConstants$JavaTcpSocketAttribute implements ConnectorAttribute
{
    /**
     * These two buffer sizes are the only entries here with a non-empty default.
     */
    SOCKET_RX_BUF_SIZE ("socket.rxBufSize", "25188"),
    SOCKET_TX_BUF_SIZE ("socket.txBufSize", "43800"),
    
    SOCKET_TCP_NO_DELAY ("socket.tcpNoDelay", ""),
    SOCKET_SO_KEEP_ALIVE ("socket.soKeepAlive", ""),
    SOCKET_OO_BINLINE ("socket.ooBInline", ""),
    SOCKET_SO_REUSE_ADDRESS ("socket.soReuseAddress", ""),
    SOCKET_SO_LINGER_ON ("socket.soLingerOn", ""),
    SOCKET_SO_LINGER_TIME ("socket.soLingerTime", ""),

    SOCKET_SO_TIMEOUT ("socket.soTimeout", ""),
    
    SOCKET_PERFORMANCE_CONNECTION_TIME ("socket.performanceConnectionTime", ""),
    SOCKET_PERFORMANCE_LATENCY ("socket.performanceLatency", ""),
    SOCKET_PERFORMANCE_BANDWITH ("socket.performanceBandwidth", ""),
    
    SOCKET_UNLOCK_TIMEOUT ("socket.unlockTimeout", "");
    
    private String sName;
    private String sDefaultValue;
    
    private IConnectorConstants$JavaTcpSocketAttribute(String sName, String sDefaultValue)
    {
        this.sName = sName;
        this.sDefaultValue = sDefaultValue;
    }

    @Override
    public String getName()
    {
        return sName;
    }

    @Override
    public String getDefaultValue()
    {
        return sDefaultValue;
    }
}
