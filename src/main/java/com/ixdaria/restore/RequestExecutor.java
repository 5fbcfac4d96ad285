/*
 * Thin wrapper that builds a RequestDispatcher from the manager and its configuration and forwards
 * timeout queries and executions to it.
 */
package com.ixdaria.restore;

import com.ixdaria.obx.cxp.cloud.ProxySettings;

import java.util.List;

public class RequestExecutor
{
    private RequestDispatcher executor = null;

    public RequestExecutor(ConnectionManager manager, RequestListener listener, boolean highestPriorityConnection)
    {
        this.executor = new RequestDispatcher(manager, manager.getConfiguration(), listener, highestPriorityConnection);
    }

    public long getTimeout()
    {
        return executor.getTimeout();
    }

    public void execute(String address, String serverID, ProxySettings proxySettings, List requests)
    {
        executor.execute(address, serverID, proxySettings, requests);
    }
}
