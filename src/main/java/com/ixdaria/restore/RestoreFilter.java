/*
 * Predicate that decides which restore sources are accepted.
 */
package com.ixdaria.restore;

public interface RestoreFilter
{
	boolean accept(RestoreFileInfo file);
}
