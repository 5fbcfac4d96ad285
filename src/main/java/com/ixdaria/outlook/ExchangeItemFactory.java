/*
 * Request executor whose contexts carry the retry policy of the ExchangeManager it was built for;
 * owner must be an ExchangeManager, or createContext throws ClassCastException.
 */
package com.ixdaria.outlook;

public class ExchangeItemFactory extends RequestExecutor
{
    public ExchangeItemFactory(ExchangeManager backupManager, JobSettings setting, boolean isDeltaEnabled)
    {
        super(backupManager, setting, isDeltaEnabled);
    }

    @Override
    protected RequestContext createContext(Operation id,
                                               String name,
                                               long size)
    {
        return new RequestContext(id, name, size, ((ExchangeManager)owner).getRetryPolicy());
    }
}
