/*
 * Controller that filters listed entries instead of transferring them. Directories pass, and files
 * whose names parse as checksum files are held back. Those whose inner path the session includes
 * are recorded in results by innerKey. Any add or update marks the analyser dirty. reset clears
 * both.
 */
package com.ixdaria.restore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TransferFileAnalyser extends TransferFileController
{
    private boolean dirty = false;

    private Map results = new ConcurrentHashMap();

    public TransferFileAnalyser(String name)
    {
        super(name);
    }

    @Override
    protected String getName()
    {
        return "CloudManager.TransferFileAnalyser";
    }

    @Override
    public void reset()
    {
        super.reset();

        dirty = false;
        results.clear();
    }

    @Override
    protected boolean accept(CloudManager context, String srcParent, FileEntry2 file, TransferSession session)
    {
        if (!file.getType().isFile()) // not a file
        {
            return true;
        }

        ParsedFileName result;
        // A checksum file the session excludes is still rejected, because result is non-null.
        if ((result = ChecksumTracker.parseInfo(context, srcParent, file)) != null && session.isIncluded(context.joinPath(srcParent, result.inner), false))
        {
            results.put(result.innerKey, result);
        }

        // True only for ordinary files; every name that parses as a checksum file is filtered out.
        return result == null;
    }

    protected void markAdded(String dstParent, FileEntry2 added)
    {
        dirty = true;
    }

    protected void markUpdated(String dstParent, FileEntry2 updated)
    {
        dirty = true;
    }

    protected void onDeleted(String path)
    {

    }

}
