package com.ixdaria.afc.net.rps;

/**
 * Shared by the replication file-list classes: DEBUG switches on their trace output.
 */
public interface ElementListener
{
  /**
   * A compile-time constant, so trace code guarded by it is left out of the classes while it is
   * false.
   */
  public static final boolean DEBUG = false;
}
