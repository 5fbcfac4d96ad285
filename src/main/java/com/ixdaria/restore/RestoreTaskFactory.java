/*
 * Builds the monitor that LocalRestoreFileSet.loadBlock caches for a file entry.
 */
package com.ixdaria.restore;

import java.io.IOException;

public interface RestoreTaskFactory {
    ProgressMonitor createRestoreTask(FileEntry file) throws IOException;
}
