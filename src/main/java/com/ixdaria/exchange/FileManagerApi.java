package com.ixdaria.exchange;

/**
 * Marks the classes of the file manager API: the destination managers and the values they hand
 * back.
 */
public interface FileManagerApi
{
}
