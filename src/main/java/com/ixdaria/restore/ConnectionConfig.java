package com.ixdaria.restore;

/**
 * Where a storage server is and the account to log in with; the host key is the server's stored
 * public key (Base64), empty until the first connection records it.
 */
public interface ConnectionConfig
{
    String getHost();

    int getPort();

    String getUserName();

    String getPassword();

    /**
     * Empty means no key is recorded yet; only a non-empty value can be compared with the server's
     * key.
     */
    String getHostKey();

    /** Null for a direct connection. */
    ProxyConfig getProxy();
}
