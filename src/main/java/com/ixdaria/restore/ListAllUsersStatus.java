package com.ixdaria.restore;

/**
 * Whether the Office 365 account may list all the tenant's users: not yet found out, allowed, or
 * refused. A destination keeps the value once found, so later backups need not ask again.
 */
public enum ListAllUsersStatus
{
	NOT_SET, ALLOW, DENY
}
