package com.ixdaria.exchange;

import com.ixdaria.http.PlatformInfo;

/**
 * The platform the client runs on: Windows or not, and the system's version (e.g. "6.1").
 */
public class Settings
{
  public static final boolean isWindows = PlatformInfo.isWindows;

  public static final String osVersion = PlatformInfo.osVersion;

  /** Only Windows runs the Windows modules. */
  public static final boolean isUnsupportedOs = !isWindows;
}
