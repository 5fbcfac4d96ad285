/*
 * Enumerates three constants, ID, SECRET and REDIRECT_URI, with no fields or methods.
 */
package com.ixdaria.cbs.obs.policy.userSettings;

public enum EditCustomDestinationBean$Type
{
    ID, SECRET, REDIRECT_URI
}
