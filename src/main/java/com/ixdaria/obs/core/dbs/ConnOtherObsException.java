/*
 * Reports a failed connection to another server, given as host:port, during the duplicated-user
 * check with the redirector enabled; host and port also stay readable through getters.
 */
package com.ixdaria.obs.core.dbs;

public class ConnOtherObsException extends DbsException {
  private String host;
  private long port;
  final UserCacheManager owner;
  
  public ConnOtherObsException(UserCacheManager owner, String host, long port) {
    super("[UserCacheManager.ConnOtherObsExpt] The Redirector (RDR) is enabled and failed to connect to OBS " + host + ":" + port + " for checking duplicated users. Please contact the system administrator of RDR.");
    
    this.owner = owner;
    this.host = host;
    this.port = port;
  }
  
  public String getHost() {
    return host;
  }
  
  public long getPort() {
    return port;
  }
}
