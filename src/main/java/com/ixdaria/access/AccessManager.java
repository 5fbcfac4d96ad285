/*
 * Holds an accessor, an enforcement flag, a bounded cache created with a capacity of 16 and a
 * named thread group, with a debug flag read once from a system property and a volatile stop flag
 * for reads across threads.
 */
package com.ixdaria.access;

public class AccessManager
{
    private static final String debugSetting = System.getProperty("com.ixdaria.afc.bfs.AccessManager.debug");
    private static final boolean debugEnabled = "true".equalsIgnoreCase(debugSetting);

    /**
     * The group name embeds this instance's hash code in hex, so groups made by separate managers
     * can be told apart.
     */
    private final ThreadGroup threadGroup = new ThreadGroup("[AccessManager.ThreadGroup@" + Integer.toHexString(hashCode()) + "]");

    private final Accessor accessor;
    private final Cache cache = new BoundedCache(16);
    private final boolean enforced;

    private volatile boolean stopped = false;

    public AccessManager(Accessor accessor, boolean enforced)
    {
	this.accessor = accessor;
	this.enforced = enforced;

	threadGroup.setMaxPriority(Thread.MAX_PRIORITY);
    }
}
