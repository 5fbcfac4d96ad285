package com.ixdaria.aua;

/**
 * STAND-IN for the Windows failover cluster check (a host feature): this machine is no cluster
 * node, so cluster support is not available.
 */
public class ClusterSupport {

  public static boolean isAvailable() {
    return false;
  }
}
