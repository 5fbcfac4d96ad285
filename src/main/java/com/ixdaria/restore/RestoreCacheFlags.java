/*
 * Debug and behavior switches, each read once from a system property when the interface
 * initializes. A switch is true only when its property equals "true" ignoring case, and false when
 * the property is absent or holds anything else. Changing a property afterwards has no effect on
 * these values.
 */
package com.ixdaria.restore;

public interface RestoreCacheFlags {
  boolean skipSourceRead = "true".equalsIgnoreCase(System.getProperty("RestoreCacheManager.source.skipRead"));
  boolean skipStreamRequest = "true".equalsIgnoreCase(System.getProperty("RestoreCacheManager.stream.skipRequest"));
  boolean streamReadDirect = "true".equalsIgnoreCase(System.getProperty("RestoreCacheManager.stream.readdirect"));

  boolean debug = "true".equalsIgnoreCase(System.getProperty("RestoreCacheManager.debug"));
  boolean sourceDebug = "true".equalsIgnoreCase(System.getProperty("RestoreCacheManager.source.debug"));
  boolean downloadDebug = "true".equalsIgnoreCase(System.getProperty("RestoreCacheManager.download.debug"));
  boolean streamDebug = "true".equalsIgnoreCase(System.getProperty("RestoreCacheManager.stream.debug"));
}
