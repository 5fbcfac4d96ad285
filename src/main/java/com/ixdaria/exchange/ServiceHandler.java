package com.ixdaria.exchange;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The name map of the uploads of one manager to its mailbox.
 */
public class ServiceHandler implements ExchangeHandler
{
    private final ExchangeService service;
    private final ExchangeManager manager;
    private final String accountId;
    /**
     * Concurrent, so uploads on several threads can add and read entries. A second entry for a
     * path replaces the first, and a null path or name throws.
     */
    private final Map names = new ConcurrentHashMap();

    public ServiceHandler(ExchangeService service, ExchangeManager manager, String accountId)
    {
        this.service = service;
        this.manager = manager;
        this.accountId = accountId;
    }

    /** The name map of a manager that is not an ExchangeManager (EwsManager). */
    public ServiceHandler(ExchangeService service, String accountId)
    {
        // The manager is null for this handler.
        this(service, null, accountId);
    }

    public void addEntry(PathRecord path, NameRecord originalName)
    {
        names.put(path.getPath(), originalName.getName());
    }

    public String getOriginalName(String sPath)
    {
        return (String) names.get(sPath);
    }
}
