package com.ixdaria.backup;

/**
 * A stored index version newer than the one this code supports.
 */
public class IncompatibleVersionException extends Exception
{
  public IncompatibleVersionException(String message, String currentVersion, String supportedVersion)
  {
    super(message);
  }
}
