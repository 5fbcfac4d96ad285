package com.ixdaria.exchange;

import java.io.InputStream;
import java.util.TreeMap;

/**
 * The backup-server manager's check of its session: lists the top of the account's home, so a
 * server that is down or a login it refuses is logged.
 */
public class ServerTask implements Runnable
{
    private final RestClient client;
    private final ObsManager manager;
    private final String identifier;

    public ServerTask(RestClient client, ObsManager manager, String identifier)
    {
        this.client = client;
        this.manager = manager;
        this.identifier = identifier;
    }

    @Override
    public void run()
    {
        // The account's username and password are sent in these two headers on every check.
        TreeMap header = new TreeMap();
        header.put("X-RSW-custom-encode-username", manager.getAccount().getUserName());
        header.put("X-RSW-custom-encode-password", manager.getAccount().getPassword());
        // "%2F" is the encoded root path. The body is read fully and dropped, since only a failure
        // matters.
        try (InputStream in = client.query("/obc7/file/list?path=%2F", "ServerTask", header))
        {
            in.readAllBytes();
        }
        catch (Exception e)
        {
            // Any failure, a refused login included, is logged as a warning and never thrown.
            manager.logWarning("ServerTask.run", "The backup server did not answer for " + identifier + ": " + e.getMessage());
        }
    }
}
