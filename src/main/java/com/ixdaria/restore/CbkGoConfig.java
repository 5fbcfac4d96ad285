/*
 * Debug flag, true only when the CbkGo.debug property equals "true", ignoring case.
 */
package com.ixdaria.restore;

public class CbkGoConfig
{
  public final static boolean DEBUG = "true".equalsIgnoreCase(System.getProperty("CbkGo.debug"));
}
