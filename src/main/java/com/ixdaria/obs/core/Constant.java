/*
 * Holds build-wide constants and reports the running version through VersionInfo. SOFTWARE_VERSION
 * is a shared instance whose getters return the same strings as MAJOR_VERSION, MINOR_VERSION and
 * RUN_VERSION.
 */
package com.ixdaria.obs.core;

import com.ixdaria.afc.SystemInfo;
import com.ixdaria.afc.cloud.IEntity;
import com.ixdaria.afc.util.DateUtil;

import java.util.Locale;

public class Constant implements com.ixdaria.afc.VersionInfo, IEntity {
   public static final String NEW_LINE = System.getProperty("line.separator");
   public static final boolean IS_WINDOWS = SystemInfo.IS_WINDOWS;
   public static final String MAJOR_VERSION = "10";
   public static final String MINOR_VERSION = "1.0.26";
   public static final String OFFICIAL_VERSION = "10.1.0.0";
   /**
    * Parsed once when the class loads, using the US locale, and stored as milliseconds since the
    * epoch.
    */
   public static final long SOFTWARE_RELEASE_DATE = DateUtil.parse("20250718", "yyyyMMdd", Locale.US).getTime();
   public static final int SUPPORT_RESET_PWD_VERSION = 4;
   public static final float SUPPORT_EXTENDED_TIMEZONE_VERSION = 4.2F;
   public static final long PRE443_DATEFORMAT_CUTOFF = 19700000000000000L;
   public static final short shortVersion = 6000;
   public static final String ACCESS_GRANTED = "true";
   public static final String DEFAULT_CHARSET = "utf8";
   public static final String RUN_VERSION = "10.1.0.26";
   public static final com.ixdaria.afc.VersionInfo SOFTWARE_VERSION = new Constant();

   @Override
   public String getFullVersion() {
      return "10.1.0.26";
   }

   @Override
   public String getMajorVersion() {
      return "10";
   }

   @Override
   public String getMinorVersion() {
      return "1.0.26";
   }
}
