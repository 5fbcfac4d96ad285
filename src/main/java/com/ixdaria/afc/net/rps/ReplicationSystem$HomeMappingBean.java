/*
 * Pairs a home directory with a replication directory and tests, as plain string prefixes, whether
 * a path lies under the home or the home lies under a path. Both tests append the separator to
 * each side when it is missing, so whole segments are compared. For example, with separator '/'
 * and home "/data/home", "/data/homework" gives false and "/data/home/x" gives true.
 */
package com.ixdaria.afc.net.rps;

import com.ixdaria.afc.util.FileUtil;

public class ReplicationSystem$HomeMappingBean
{
  private String sOBSHome;
  private String sRPSDir;
  
  public ReplicationSystem$HomeMappingBean(String obsHome, String rpsDir)
  {
    this.sOBSHome = obsHome;
    this.sRPSDir = rpsDir;
  }
  
  public String getOBSHome()
  {
    return this.sOBSHome;
  }
  
  public String getRPSDir()
  {
    return this.sRPSDir;
  }
  
  public void setRPSDir(String rpsDir)
  {
    this.sRPSDir = rpsDir;
  }
  
  public boolean isUnderOBSHome(String path)
  {
    // Null or empty input returns false before any charAt call, which would otherwise fail on a
    // zero-length string.
    if ((path == null) || (path.length() == 0)) {
      return false;
    }
    // The separator is taken from the home path, and the same character is then applied to the
    // argument path.
    char separator = FileUtil.getFileSeparator(this.sOBSHome);
    String home = this.sOBSHome;
    if (home.charAt(home.length() - 1) != separator) {
      home = home + separator;
    }
    if (path.charAt(path.length() - 1) != separator) {
      path = path + separator;
    }
    if (ElementListener.DEBUG) {
      System.out.println("sPath = " + path + ", home = " + home + ", sPath starts sHome = " + path.startsWith(home));
    }
    return path.startsWith(home);
  }
  
  public boolean isOBSHomeUnderPath(String path)
  {
    if ((path == null) || (path.length() == 0)) {
      return false;
    }
    char separator = FileUtil.getFileSeparator(this.sOBSHome);
    String home = this.sOBSHome;
    if (home.charAt(home.length() - 1) != separator) {
      home = home + separator;
    }
    if (path.charAt(path.length() - 1) != separator) {
      path = path + separator;
    }
    return home.startsWith(path);
  }
}
