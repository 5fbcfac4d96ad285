package com.ixdaria.aua;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * One &lt;AutoUpdate&gt; entry of the update server's index: a version of a product, which
 * installations it applies to, and where its patch files are.
 */
public class AutoUpdateInfo {

  protected String product;
  protected String version;
  private String releaseNote;
  private String arch;
  private String displayName;
  private ArrayList downloadInfoList = new ArrayList();
  private Criteria criteria;

  public AutoUpdateInfo(String product, String version) {
    this.product = product;
    this.version = version;
    // By default an entry fits the product at any version, OS and architecture.
    this.criteria = new Criteria(product, "*", "*", "*");
  }

  public String getProduct() {
    return product;
  }

  /**
   * @param full true for the version in its four-part form (10.4 gives 10.4.0.0)
   */
  public String getVersion(boolean full) {
    if (!full) {
      return version;
    }
    StringBuilder sb = new StringBuilder(version);
    // "10.4" has 2 parts, so ".0" is added twice. Versions with 4 or more parts are left
    // unchanged.
    for (int n = new StringTokenizer(version, ".").countTokens(); n < 4; n++) {
      sb.append(".0");
    }
    return sb.toString();
  }

  public String getReleaseNote() {
    return releaseNote;
  }

  public void setReleaseNote(String releaseNote) {
    this.releaseNote = releaseNote;
  }

  public String getArch() {
    return arch;
  }

  public void setArch(String arch) {
    this.arch = arch;
  }

  public DownloadInfo getDownloadInfo() {
    // With no download info, this returns a DownloadInfo built from an empty array and false,
    // never null.
    return downloadInfoList.isEmpty() ? new DownloadInfo(new String[0], false) : (DownloadInfo) downloadInfoList.get(0);
  }

  public ArrayList getDownloadInfoList() {
    return downloadInfoList;
  }

  public void setDownloadInfoList(ArrayList downloadInfoList) {
    this.downloadInfoList = downloadInfoList;
  }

  public Criteria getCriteria() {
    return criteria;
  }

  public void setCriteria(Criteria criteria) {
    this.criteria = criteria;
  }

  public boolean matches(String product, String fromVersion, String os, String arch) {
    return criteria.matches(product, fromVersion, os, arch);
  }

  /**
   * Whether the entry applies to the product at the installed version on this machine's OS; the
   * caller names no architecture, so the entry's own stands.
   */
  public boolean matches(String product, String fromVersion, String host, String user, UpdateLogger logger) {
    // The entry's own arch is passed as the value, so only the criteria's arch pattern decides
    // against it.
    boolean matched = criteria.matches(product, fromVersion, getOsName(), arch);
    logger.debug("Entry " + criteria + (matched ? " matches " : " does not match ") + "product=" + product + " version="
            + fromVersion + " host=" + host + " user=" + user);
    return matched;
  }

  public String getProductName() {
    return product;
  }

  /** The installed versions the entry updates (its "from" pattern). */
  public String getCompatibleVersions() {
    return criteria.getFromVersion();
  }

  public boolean isCompatibleWith(String version) {
    // Only the version pattern is checked; product, OS and architecture are ignored.
    return Criteria.like(criteria.getFromVersion(), version);
  }

  /** The name the product's services show; null when the entry names none. */
  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  /** This machine's OS as the index names it: windows, mac or linux. */
  public static String getOsName() {
    // When os.name is unset it is read as "", which gives linux.
    String name = System.getProperty("os.name", "").toLowerCase();
    return name.startsWith("win") ? "windows" : name.startsWith("mac") ? "mac" : "linux";
  }

  /**
   * Which installations an entry applies to: product name, installed version, OS and architecture.
   * "*" in a value stands for any text, an empty value for anything.
   */
  public static class Criteria {
    private final String product;
    private final String fromVersion;
    private final String os;
    private final String arch;

    public Criteria(String product, String fromVersion, String os, String arch) {
      this.product = product;
      this.fromVersion = fromVersion;
      this.os = os;
      this.arch = arch;
    }

    public boolean matches(String product, String fromVersion, String os, String arch) {
      // Product is compared whole, ignoring case, and takes no wildcard. A null product in the
      // criteria never matches.
      return this.product != null && this.product.equalsIgnoreCase(product) && like(this.fromVersion, fromVersion)
              && like(this.os, os) && like(this.arch, arch);
    }

    public String getFromVersion() {
      return fromVersion;
    }

    private static boolean like(String pattern, String value) {
      // A null or empty pattern matches any value, null included.
      if (pattern == null || pattern.length() == 0) {
        return true;
      }
      if (value == null) {
        // A null value counts as "", which only "*"-only patterns match.
        value = "";
      }
      // Text is quoted so dots are literal, and matching is whole-string and ignores case: "10.*"
      // matches "10.4.1" but not "9.10".
      String regex = ("\\Q" + pattern.toLowerCase() + "\\E").replace("*", "\\E.*\\Q");
      return value.toLowerCase().matches(regex);
    }

    public String toString() {
      return "product=" + product + " from=" + fromVersion + " os=" + os + " arch=" + arch;
    }
  }
}
