package com.ixdaria.backup;

/**
 * A stored index version newer than the one this code supports.
 */
public class IncompatibleVersionException extends Exception
{
  private final String actualVersion;

  private final String expectedVersion;

  /**
   * currentVersion is the stored version and supportedVersion is this code's. The getters name
   * them actual and expected.
   */
  public IncompatibleVersionException(String message, String currentVersion, String supportedVersion)
  {
    super(message);
    this.actualVersion = currentVersion;
    this.expectedVersion = supportedVersion;
  }

  public String getActualVersion()
  {
    return actualVersion;
  }

  public String getExpectedVersion()
  {
    return expectedVersion;
  }
}
