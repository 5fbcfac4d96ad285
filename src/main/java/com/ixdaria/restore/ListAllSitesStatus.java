package com.ixdaria.restore;

/**
 * Whether the Office 365 account may list all the tenant's site collections: not yet found out,
 * allowed, or refused. A destination keeps the value once found.
 */
public enum ListAllSitesStatus
{
	NOT_SET, ALLOW, DENY
}
