package com.ixdaria.aua;

import java.io.File;
import java.util.Collection;

/**
 * STAND-IN for the remover of the Network File System Windows service (a Windows service
 * program that cannot be had here): there is no such service on this machine to remove.
 */
public class NfsServiceRemover {

  /** @return the remover's output lines */
  public static Collection<String> uninstall(File appDir) throws NfsUninstallException, NfsInstallException, NfsServiceException {
    throw new NfsServiceException("Network File System service is not available on this machine (" + appDir + ")");
  }
}
