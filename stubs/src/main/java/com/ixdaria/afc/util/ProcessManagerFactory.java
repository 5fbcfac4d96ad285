package com.ixdaria.afc.util;

/**
 * STAND-IN for the factory of the Windows process tool (a native library that cannot be had
 * here): there is none on this machine, so it hands out null.
 */
public class ProcessManagerFactory {

  public static ProcessManager getProcessManager() {
    return null;
  }
}
