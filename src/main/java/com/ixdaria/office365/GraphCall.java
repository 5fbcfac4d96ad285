package com.ixdaria.office365;

import java.util.concurrent.Callable;

/**
 * One Graph call, handed to the service's executor.
 */
abstract class GraphCall implements Callable<Object>
{
    @Override
    public abstract Object call() throws ServiceException;
}
