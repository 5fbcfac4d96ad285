/*
 * Reports a failed redirector connection; host and port go into the message as host:port and stay
 * readable through getters beside the given UserCacheManager.
 */
package com.ixdaria.obs.core.dbs;

public class ConnectRdrException extends DbsException {
  private String host;
  private long port;
  final UserCacheManager owner;
  
  public ConnectRdrException(UserCacheManager owner, String host, long port) {
    super("[UserCacheManager.ConnectRdrExpt] Failed to connect to RDR, " + host + ":" + port);
    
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
