package com.ixdaria.restore;

/**
 * A source a restore reads a backup set's files from (a remote index, a search result, a set's
 * statistics). It names no member of its own yet.
 */
public interface RestoreSetSource
{
}
