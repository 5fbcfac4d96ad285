package com.ixdaria.afc.util;

/**
 * Something a ResourceMonitor tells about the machine's resources.
 */
public interface ResourceListener
{
}
