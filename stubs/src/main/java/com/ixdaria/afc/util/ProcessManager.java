package com.ixdaria.afc.util;

import java.util.ArrayList;

import com.ixdaria.ani.util.WinProcessInfo;

/**
 * STAND-IN for the Windows process tool (a native library): lists, inspects and ends Windows
 * processes. {@link ProcessManagerFactory} hands none out on this machine.
 */
public interface ProcessManager {

  ArrayList<WinProcessInfo> getProcessInfo(String imageName) throws Exception;

  String getProcessCommandLineArguments(int pid, boolean debug) throws Exception;

  void terminateProcessByProcessID(int pid, boolean debug) throws Exception;
}
