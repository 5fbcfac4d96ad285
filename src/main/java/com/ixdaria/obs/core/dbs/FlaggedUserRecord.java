/*
 * A UserEntry that also records whether the user is enabled, fixed in the constructor, and keeps
 * the given UserCacheManager in a final field.
 */
package com.ixdaria.obs.core.dbs;

public class FlaggedUserRecord extends UserEntry {
	private boolean enabled = false;
  final UserCacheManager owner;
  
  public FlaggedUserRecord(UserCacheManager owner, String name, String hostName, String domain, long id, boolean enabled) {
  	super(owner, name, hostName, domain, id);
    this.owner = owner;
    this.enabled = enabled;
  }
  
  public boolean isEnabled() {
    return enabled;
  }

}
