package com.ixdaria.aua;

import java.io.File;
import java.util.Collection;

/**
 * STAND-IN for the installer of the Network File System Windows service (a Windows service
 * program that cannot be had here): there is no such service on this machine, so it cannot be
 * installed.
 */
public class NfsServiceInstaller {

  /** @return the installer's output lines */
  public static Collection<String> install(File appDir) throws NfsInstallException, NfsServiceException {
    throw new NfsServiceException("Network File System service is not available on this machine (" + appDir + ")");
  }
}
