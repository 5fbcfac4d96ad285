package com.ixdaria.afc.vmware.vddk;

/**
 * Strategy consulted by VddkLibHelper.readSector after each failed read; the return value alone
 * decides whether the loop ends, sleeps or retries at once.
 */
public interface VddkRetryPolicy
{
    /**
     * Preparing for some retry actions when exception occurs. Returns the idle time before retry again. Returns -1 if not to retry. 0 means
     * immediate retry, > 0 means wait specified ms then retry
     * 
     * @param t
     *            exception
     * @param retryNo
     *            times of current retry action 1 = 1st retry, ...
     * @param desc
     *            description of the retry action
     * @return wait time in idle or -1 when retry stops
     */
    public long getRetryAfterMs( Throwable t, int retryNo, String desc );
}
