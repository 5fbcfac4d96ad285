/*
 * Starts and ends a VmSession; primary and secondary variants make identical begin and end calls.
 */
package com.ixdaria.backup;

public class SessionHandler {

	public void beginPrimary(VmSession session) {
		session.begin();
		return;
	}

	public void endPrimary(VmSession session) {
		session.end();
		return;
	}

	public void beginSecondary(VmSession session) {
		session.begin();
		return;
	}

	public void endSecondary(VmSession session) {
		session.end();
		return;
	}

}
