/*
 * Keeps four boolean flags, each false at construction, plus an existing-file mode, and formats
 * them as one comma-separated line.
 */
package com.ixdaria.restore;

/**
 * Holds flags for resolving a restore, but only toString reads them.
 */
public class RestoreResolveOptions extends RestoreOptionBase {
    private boolean resolveSubsite = false;

    private boolean resolveLookup = false;

    private boolean preview = false;

    private boolean quickDownload = false;

    private ExistFileMode operationMode;

    @Override
    public String toString() {
        // A null mode prints "null" instead of calling name(), so default settings end with
        // operationMode=null.
        return "bResolveSubsite=" + resolveSubsite + ", bResolveLookup=" + resolveLookup
                + ", bPreview=" + preview + ", bQuickDownload=" + quickDownload
                + ", operationMode=" + (operationMode == null ? "null" : operationMode.name());
    }
}
