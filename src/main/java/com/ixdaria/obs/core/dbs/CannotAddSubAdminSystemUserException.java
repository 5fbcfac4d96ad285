/*
 * Signals that a sub-admin system user was refused because the redirector is enabled; the given
 * UserCacheManager is kept in a final field.
 */
package com.ixdaria.obs.core.dbs;

public class CannotAddSubAdminSystemUserException extends DbsException {
  final UserCacheManager owner;
  
  public CannotAddSubAdminSystemUserException(UserCacheManager owner) {
    super("[UserCacheManager.CannotAddSubAdminSystemUserExpt] OBS setting conflict with RDR. Sub-Admin system user cannot be created when RDR is enabled. ");

    this.owner = owner;
  }
}
