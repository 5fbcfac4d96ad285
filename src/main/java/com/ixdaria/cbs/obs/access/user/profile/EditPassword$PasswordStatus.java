/*
 * Four password states covering expiry and an unchanged default system password.
 */
package com.ixdaria.cbs.obs.access.user.profile;

public enum EditPassword$PasswordStatus
{
	NOT_EXPIRED,
	EXPIRED,
	SOON_EXPIRE,
	DEFAULT_SYSTEM_PWD_UNCHANGED
}
