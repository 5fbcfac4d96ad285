/*
 * Base type for restore options; only this package and subclasses can create it.
 */
package com.ixdaria.sharepoint;

public class RestoreOptions
{
    protected RestoreOptions()
    {
    }
}
