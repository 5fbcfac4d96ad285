/*
 * Implements RestoreFilter2 so that both accept checks return true and every log method does
 * nothing. logValue hands back its value unchanged, so a restore run under this filter keeps every
 * file.
 */
package com.ixdaria.support;

import com.ixdaria.restore.BackupSetInfo;
import com.ixdaria.restore.RestoreFileInfo;
import com.ixdaria.restore.RestoreFilter2;

/** A restore filter that takes every request and source and logs nothing. */
public final class AcceptAllRestoreFilter implements RestoreFilter2 {
    public boolean acceptsRequest(RestoreFileInfo file, BackupSetInfo backupSetInfo) { return true; }
    public boolean acceptsSource(RestoreFileInfo file) { return true; }
    public void logInfo(String prefix) { }
    public void logText(String prefix, String text) { }
    public void logObject(String text, Object o) { }
    public void logError(String prefix, Throwable text, Object object) { }
    public long logValue(String prefix, long v, Object object) { return v; }
}
