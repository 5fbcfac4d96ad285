/*
 * Marker interface: DownloadTask.run does not release a source that implements it.
 */
package com.ixdaria.restore;

public interface SkipCleanup
{
}
