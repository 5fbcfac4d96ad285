/*
 * Static debug helpers: formatMessage builds a tagged line that printDebug sends to standard
 * output. log writes to a rolling Debug.log file only when debugging is enabled, and it starts the
 * logger lazily on the first such call.
 */
package com.ixdaria.obx.cxp.cloud;

import com.ixdaria.cbs.RollingFileLogger;

import java.io.File;
import java.util.ArrayList;

public class PrintoutDebug {
   /**
    * Read once at class load; any casing of "true" in the "debug" system property enables it. The
    * field is public and non-final, so callers may change it later.
    */
   public static boolean debugEnabled = "true".equalsIgnoreCase(System.getProperty("debug"));
   public static ArrayList debugMessages = new ArrayList();
   private static boolean loggerStarted = false;
   private static RollingFileLogger logger = null;
   
   public static void printDebug(String sTitleItem, String sMethodName, String sMessege){
      // Prints whatever the value of debugEnabled.
      System.out.println(formatMessage(sTitleItem,sMethodName,sMessege));
   }
   
   /**
    * Example: ("Sync", "run", "done") gives "Debug: [Sync] method [run] done". A null method name
    * leaves out the method bracket.
    */
   public static String formatMessage(String sTitleItem, String sMethodName, String sMessege){
      StringBuilder sbMessage = new StringBuilder();
      sbMessage.append("Debug: [");
      sbMessage.append(sTitleItem);
      sbMessage.append("] ");
      if(sMethodName != null){
         sbMessage.append("method [");
         sbMessage.append(sMethodName);
         sbMessage.append("] ");
      }
      sbMessage.append(sMessege);
      return sbMessage.toString();
   }
   
   public static void log(String message) {
      if(debugEnabled){
         // The logger is created in the working directory on the first enabled call and runs on
         // its own thread. If creation fails, logger stays null, the message is dropped, and the
         // next call tries again.
         if(logger == null){
            try {
               String logPath = new File(".").getCanonicalPath();
               logger = new RollingFileLogger(new File(logPath,"Debug.log"),256 * 1024L ,10,5000L);
               (new Thread(logger,"[Thread][Logger]")).start();
            } catch (Exception e) {
            }
         }
         if(logger != null){
            logger.log(message);
         }
      }
   }
   
}
