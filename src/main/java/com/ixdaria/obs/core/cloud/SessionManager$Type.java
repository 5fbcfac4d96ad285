/*
 * Lists four session kinds, each pairing a lower-camel name with a session name; the two strings
 * differ only in letter case for CLOUD_MANAGER and RESTORE_SET.
 */
package com.ixdaria.obs.core.cloud;

public enum SessionManager$Type {
  CLOUD_MANAGER("cloudManager", "CloudManager"), O365_MANAGER("o365Manager", "o365Manager"), GWS_MANAGER("gwsManager", "gwsManager"), RESTORE_SET("restoreSet", "RestoreSet");

  private String sName;
	private String sSessionName;

  SessionManager$Type(String sName, String sSessionName) {
    this.sName = sName;
		this.sSessionName = sSessionName;
  }

	public String getName(){
		return sName;
	}

	public String getSessionName() {
		return sSessionName;
	}
}
