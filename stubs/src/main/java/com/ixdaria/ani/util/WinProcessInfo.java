package com.ixdaria.ani.util;

/**
 * STAND-IN for a process entry of the Windows process tool (a native library): its process id.
 */
public class WinProcessInfo {

  public int pid;
}
