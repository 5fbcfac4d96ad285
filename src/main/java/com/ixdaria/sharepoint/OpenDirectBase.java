/*
 * Abstract class with no members, used as the base type of VddkMountManager.
 */
package com.ixdaria.sharepoint;

public abstract class OpenDirectBase
{
}
