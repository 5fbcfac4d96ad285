/*
 * Base for string filters that can consult the VmSession given at construction.
 */
package com.ixdaria.backup;

public abstract class SessionAwareFilter {

	protected VmSession session;

	public SessionAwareFilter(VmSession session) {
		this.session = session;
		return;
	}

	public abstract boolean matches(String s);

}
