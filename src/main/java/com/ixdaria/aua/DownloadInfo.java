package com.ixdaria.aua;

/**
 * The &lt;download&gt; part of an index entry: the patch files' paths on the update server, and
 * whether the product must be stopped by force to install them.
 */
public class DownloadInfo {

  private final String[] urls;
  private final boolean forceShutdown;

  /**
   * The array is kept as given, not copied, and getUrls returns that same array.
   */
  public DownloadInfo(String[] urls, boolean forceShutdown) {
    this.urls = urls;
    this.forceShutdown = forceShutdown;
  }

  public String[] getUrls() {
    return urls;
  }

  public boolean isForceShutdown() {
    return forceShutdown;
  }
}
