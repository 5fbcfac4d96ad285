package com.ixdaria.aua;

/**
 * Names of the settings the update engine hands to its Ant scripts.
 */
public class ConfigKeys {

  /** Ant property that carries the installation's key data to the update server. */
  public static final String KEY_DATA = "key.data";
}
