package com.ixdaria.restore;

/**
 * Marker interface for data sources read directly; the download task does not close them.
 *
 */
public interface DirectReadable
{
}
