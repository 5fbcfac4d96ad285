/*
 * Logger that also answers whether a restore request or a source file is accepted.
 */
package com.ixdaria.restore;

public interface RestoreFilter2 extends CacheLogger {
  boolean acceptsRequest(RestoreFileInfo file, BackupSetInfo backupSetInfo);

  boolean acceptsSource(RestoreFileInfo file);
}
