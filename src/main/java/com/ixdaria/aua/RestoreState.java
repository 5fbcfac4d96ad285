package com.ixdaria.aua;

/**
 * The versions of an install in progress: where it comes from and where it goes.
 */
public class RestoreState {

  private String fromVersion;
  private String toVersion;

  public String getFromVersion() {
    return fromVersion;
  }

  public void setFromVersion(String fromVersion) {
    this.fromVersion = fromVersion;
  }

  public String getToVersion() {
    return toVersion;
  }

  public void setToVersion(String toVersion) {
    this.toVersion = toVersion;
  }
}
