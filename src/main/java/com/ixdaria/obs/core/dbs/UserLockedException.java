/*
 * Reports a locked user and exposes through isForced a caller-set forced flag that defaults to
 * false.
 */
package com.ixdaria.obs.core.dbs;

public class UserLockedException extends DbsException {
	boolean forced;

	public UserLockedException(String user) {
		this(user, false);
	}

	public UserLockedException(String user, boolean forced) {
		super("[UserCacheManager.UserLockedExpt] User '" + user + "' is locked.");
		this.forced = forced;
	}

	public boolean isForced() {
		return forced;
	}
}
