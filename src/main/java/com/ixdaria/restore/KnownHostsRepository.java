package com.ixdaria.restore;

import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.HostKeyRepository;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.UserInfo;

import java.util.Base64;

/**
 * The one host key a destination trusts (Base64, as kept in its settings). With no key stored,
 * the first key the server shows is taken and kept; after that any other key is refused as changed.
 */
class KnownHostsRepository implements HostKeyRepository
{
    private final String host;

    /**
     * Volatile because getKey, add and remove use it without the lock that check takes.
     */
    private volatile String hostKey;

    KnownHostsRepository(String host, String hostKey)
    {
        this.host = host;
        this.hostKey = hostKey;
    }

    /** The stored key, or the one taken on the first connection; null or empty if none yet. */
    String getKey()
    {
        return hostKey;
    }

    static String getFingerPrint(JSch jsch, String host, String hostKey)
    {
        try {
            return new HostKey(host, Base64.getDecoder().decode(hostKey)).getFingerPrint(jsch);
        } catch (JSchException | RuntimeException e) {
            // A stored key that is not valid Base64, or that JSch cannot parse, gives a null
            // fingerprint.
            return null;
        }
    }

    @Override
    public synchronized int check(String host, byte[] key)
    {
        String shown = Base64.getEncoder().encodeToString(key);

        // Trust on first use: with no key stored, whatever the server shows is kept and accepted.
        if (hostKey == null || hostKey.isEmpty()) {
            hostKey = shown;
            return OK;
        }

        // Keys are compared as Base64 text, so a stored key must be in the standard alphabet with
        // padding, as Base64.getEncoder writes it.
        return hostKey.equals(shown) ? OK : CHANGED;
    }

    @Override
    public void add(HostKey hostkey, UserInfo ui)
    {
        // HostKey.getKey already gives Base64, the form the key is stored in.
        hostKey = hostkey.getKey();
    }

    @Override
    public void remove(String host, String type)
    {
        hostKey = null;
    }

    @Override
    public void remove(String host, String type, byte[] key)
    {
        // Drops the stored key only when it is the one named.
        if (hostKey != null && hostKey.equals(Base64.getEncoder().encodeToString(key))) {
            hostKey = null;
        }
    }

    @Override
    public String getKnownHostsRepositoryID()
    {
        return "[KnownHostsRepository] " + host;
    }

    @Override
    public HostKey[] getHostKey()
    {
        return getHostKey(host, null);
    }

    @Override
    public HostKey[] getHostKey(String host, String type)
    {
        try {
            // Built for this repository's host, whichever host is asked for.
            return hostKey == null || hostKey.isEmpty() ? new HostKey[0]
                : new HostKey[] {new HostKey(this.host, Base64.getDecoder().decode(hostKey))};
        } catch (JSchException e) {
            return new HostKey[0];
        }
    }
}
