package com.ixdaria.restore;

/**
 * One storage operation, run by an OperationRunner.
 */
public abstract class Operation<T>
{
    /**
     * Any exception propagates to the OperationRunner, which applies its retries.
     */
    public abstract T run() throws Exception;
}
