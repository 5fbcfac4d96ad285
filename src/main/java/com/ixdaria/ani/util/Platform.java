package com.ixdaria.ani.util;

/**
 * Platform choices fixed at start: a NAS that keeps its volumes under /share lists that folder as
 * its root.
 */
public class Platform
{
    /**
     * Computed once when the class loads; a share root added later is not seen.
     */
    public static final boolean useShareRoot = com.ixdaria.platform.SystemInfo.isNas && com.ixdaria.platform.SystemInfo.hasShareRoot(com.ixdaria.platform.SystemInfo.getRootTarget());
}
