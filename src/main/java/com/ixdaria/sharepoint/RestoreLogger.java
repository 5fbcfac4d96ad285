/*
 * Abstract sink for log messages, exceptions and per-entry records, also asked whether the restore
 * is interrupted and whether debug output is wanted.
 */
package com.ixdaria.sharepoint;

public abstract class RestoreLogger {
   public abstract void logException(Throwable err);

   public abstract void logMessage(String message);

   public abstract void logVerbose(String message);

   public abstract void logEntry(String type, String fileInfo);

   public abstract boolean isInterrupted();

   public abstract boolean isDebugEnabled();
}
