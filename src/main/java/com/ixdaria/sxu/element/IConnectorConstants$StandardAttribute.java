package com.ixdaria.sxu.element;

/**
 * Standard connector attributes with their default values; an empty default means none is set.
 */
public enum IConnectorConstants$StandardAttribute implements ConnectorAttribute
{
    /**
     * Defaults are strings because they are written straight into the attribute text.
     */
    ACCEPT_COUNT ("acceptCount", "200"),
    ACCEPTOR_THREAD_COUNT("acceptorThreadCount", "1"), // the number of acceptor threads
    ACCEPTOR_THREAD_PRIORITY("acceptorThreadPriority", "5"),
    ADDRESS("address", "0.0.0.0"), // by default binds to all network IPs
    /**
     * The constant name differs from the attribute "bindOnInit"; getName() returns the attribute.
     */
    BLIND_ON_INIT("bindOnInit", "false"),
    CLIENT_CERT_PROVIDER("clientCertProvider", ""),
    /**
     * -1 leaves socket linger turned off.
     */
    CONNECTION_LINGER("connectionLinger", "-1"),
    /**
     * Milliseconds, as are the other timeout values here.
     */
    CONNECTION_TIMEOUT("connectionTimeout", "30000"),
    EXECUTOR("executor", ""),
    EXECUTOR_TERMINATION_TIMEOUT_MILLIS("executorTerminationTimeoutMillis", "5000"),
    KEEP_ALIVE_TIMEOUT("keepAliveTimeout", "20000"), // amount of time to wait for other requests before closing connection
    MAX_CONNECTIONS("maxConnections", "10000"),
    /**
     * Empty means no limit is written and the server's own value applies.
     */
    MAX_COOKIE_COUNT("maxCookieCount", ""),
    PROCESSOR_CACHE("processorCache", "200"),
    TCP_NO_DELAY("tcpNoDelay", "true"),
    THREAD_PRIORITY("threadPriority", "5");
    
    private String sName;
    private String sDefaultValue;
    
    private IConnectorConstants$StandardAttribute(String sName, String sDefaultValue)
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
