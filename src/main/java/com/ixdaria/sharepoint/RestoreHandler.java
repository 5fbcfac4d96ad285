package com.ixdaria.sharepoint;

/**
 * What a restore context hands its restored objects on to.
 */
public interface RestoreHandler
{
}
