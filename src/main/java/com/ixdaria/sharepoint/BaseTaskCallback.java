package com.ixdaria.sharepoint;

/**
 * The base of a backup command's callback (see TaskCallback).
 */
public abstract class BaseTaskCallback implements TaskCallback
{
}
