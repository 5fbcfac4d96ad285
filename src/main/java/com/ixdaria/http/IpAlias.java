package com.ixdaria.http;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The addresses a host name resolves to, with the one in use; a failed address moves the client
 * on to the next.
 */
public class IpAlias
{
    private final String hostname;

    /**
     * resolve replaces the whole array and never changes it in place.
     */
    private String[] addresses;

    /**
     * Reaches addresses.length once every address has failed; no address is in use from then on.
     */
    private int index = 0;

    public IpAlias(String hostname) throws UnknownHostException
    {
        this.hostname = hostname;
        resolve();
    }

    private void resolve() throws UnknownHostException
    {
        InetAddress[] all = InetAddress.getAllByName(hostname);
        String[] ips = new String[all.length];
        for (int i = 0; i < all.length; i++)
            ips[i] = all[i].getHostAddress();
        addresses = ips;
    }

    public String getHostname()
    {
        return hostname;
    }

    /**
     * The address in use, or with change the next one (null when none is left).
     */
    public synchronized String getIp(boolean change)
    {
        if (change)
            return nextIp();
        return (index < addresses.length) ? addresses[index] : null;
    }

    public synchronized String nextIp()
    {
        // index stops at the length, so later calls keep returning null.
        if (index < addresses.length)
            index++;
        return (index < addresses.length) ? addresses[index] : null;
    }

    /**
     * Starts again from the first address, resolving the name anew.
     */
    public synchronized void reset()
    {
        // index is set back before the lookup, so a failed lookup still restarts at the first
        // known address.
        index = 0;
        try
        {
            resolve();
        }
        catch (UnknownHostException e)
        {
            // keep the addresses known so far
        }
    }
}
