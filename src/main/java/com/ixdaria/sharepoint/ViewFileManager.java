/*
 * Maps paths under a view root onto files under a local root directory and keeps a lookup table of
 * view entries. A view path must start with viewRoot; that prefix is removed and the rest is
 * resolved against rootDir. The entry table is keyed by lowercased paths and read under a lock on
 * the map. Log messages are prefixed and passed to an optional OutputListener.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.StringUtil;

import java.io.File;
import java.util.HashMap;

public class ViewFileManager
{
    private OutputListener listener;

    private String viewRoot;

    private String rootDir;

    private HashMap entries = new HashMap();

    public String getViewPath()
    {
        return this.viewRoot;
    }

    public String getRelativePath(String viewFilePath)
    {
        // Precondition: with viewRoot "/view", "/view/a.txt" passes and "/other/a.txt" throws
        // IllegalArgumentException, so the prefix removed next is always present.
        if (!viewFilePath.startsWith(viewRoot))
        {
            throw new IllegalArgumentException("[Manager.getRelativePathFromViewPath] Invalid view file path \"" + viewFilePath + "\"");
        }

        return StringUtil.removePrefix(viewFilePath, viewRoot);
    }

    public File getFile(String viewFilePath)
    {
        return new File(rootDir, getRelativePath(viewFilePath));
    }

    private String key(String path)
    {
        // Lowercasing the key makes lookups ignore case, so "A.TXT" and "a.txt" find the same
        // entry.
        return path.toLowerCase();
    }

    public boolean exists(String viewFilePath)
    {
        try
        {
            // Any Throwable, including the IllegalArgumentException for a path outside the view
            // root, becomes false; the stack trace is printed only in debug mode.
            return FileUtil.exists(getFile(viewFilePath));
        }
        catch (Throwable t)
        {
            if (DebugLogger.isDebug())
            {
                t.printStackTrace();
            }

            return false;
        }
    }

    public ViewFile getEntry(String viewFilePath)
    {
        // HashMap is not thread-safe, so lookups lock the map itself; any code that writes to
        // entries must lock the same object.
        synchronized (entries)
        {
            ViewEntry entry = (ViewEntry) entries.get(key(viewFilePath));
            if (entry == null)
            {
                return null;
            }

            return entry.getFile();
        }
    }

    public void logInfo(String tag, String message)
    {
        // Without a listener the message is dropped.
        if (listener != null) { listener.onMessage("File System Info - " + tag + " - " + message); }
    }

    public void logError(String tag, String message, Throwable throwable)
    {
        if (listener != null)
        {
            listener.onMessage("File System Error - " + tag + " - " + DebugLogger.formatError(message, throwable));
        }
    }
}
