/*
 * Restores a file set to a Microsoft 365 account, or falls back to base behaviour for local
 * restores. The public constructor looks up existing target items that match the restored file, by
 * direct path, by scanning the parent folder, or by searching the original location, and keeps
 * them in matchedFiles. Those matches drive deleteExistingOutputFiles, getOutputFileType and
 * hasMatchingFile. Output streams come from a stream factory registered in writerMap for the
 * target folder and name, otherwise from the account. getOutputPath rewrites the third path
 * segment for alternate-location restores of system, shared or group paths.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.obx.core.backup.file.BackupFileSet;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class Office365RestoreFileSet extends ChunkStreamFactory
{

    /**
     * Stays null for local restores; hasMatchedFiles treats null the same as empty.
     */
    private ArrayList<Office365FileEntry> matchedFiles = null;

    /**
     * Raw map from Office365StreamKey to Office365StreamFactory; it may be null or empty, and then
     * the account opens streams itself.
     */
    private final Map writerMap;

    protected Office365RestoreFileSet(RestoreOption pContext, ChunkReader pFileSet, File pFile, String pCacheId, BlockDb pChunkDb, BlockDb pCacheDb,
                                      Map pWriterMap)
    {
        super(pContext, pFileSet, pFile, pCacheId, pChunkDb, pCacheDb);
        writerMap = pWriterMap;
    }

    public Office365RestoreFileSet(RestoreOption pContext, ChunkReader pFileSet, File pFile, String pCacheId, BlockDb pChunkDb, BlockDb pCacheDb, BackupFileSet pBackupFileSet, Map pWriterMap) throws CloudAccessException
    {
        this(pContext, pFileSet, pFile, pCacheId, pChunkDb, pCacheDb, pWriterMap);
        backupFileSet = pBackupFileSet;
        // Local restores need no cloud lookup, so matchedFiles stays null.
        if(restoreOption.isLocalRestore())
        {
            return;
        }

        matchedFiles = new ArrayList<>();
        // A direct path is resolved with one lookup; any result that is not an Office365FileEntry,
        // including null, leaves the list empty.
        if(pFileSet.isDirectPath())
        {
            // query the microsoft 365 path
            FileEntry entry = pBackupFileSet.getCloudManager().getFileEntry(getOutputPath());
            if(entry instanceof Office365FileEntry)
            {
                matchedFiles.add((Office365FileEntry) entry);
            }
        }
        else
        {
            // With parent scanning on, every entry of the parent folder whose name equals the
            // source name or whose path equals the file set path is collected, so several items
            // can match; with neither scanning nor an original-location target the list stays
            // empty.
            if (BackupCmdListener.scanParentFolder)
            {
                // iterate all files under this parent path
                SourcePath spParent = new SourcePath(getOutputPath());
                ObjectIterator i = pBackupFileSet.getCloudManager().listFiles(spParent.getParent());
                // A null listing leaves the list empty.
                if (i != null)
                {
                    String name = new SourcePath(pFileSet.getSourcePath()).getName();
                    String path = pFileSet.getPath();
                    while (i.hasNext())
                    {
                        FileEntry entry = (FileEntry) i.next();
                        if(entry instanceof Office365FileEntry)
                        {
                            Office365FileEntry o365file = (Office365FileEntry) entry;
                            if (StringUtil.isEqual(o365file.getName(), name) || StringUtil.isEqual(o365file.getPath(), path))
                            {
                                matchedFiles.add(o365file);
                            }
                        }
                    }
                }
            }
            else if(restoreOption.getRestoreTarget().isOriginalLocation())
            {
                Office365FileEntry entry;
                try
                {
                    // The file is searched by the built file path and the file set path; a
                    // not-found exception ends the constructor with an empty list.
                    entry = ((Office365Account)(pBackupFileSet.getCloudManager())).findFile(getFilePath(), pFileSet.getPath());
                }
                catch (Office365NotFoundException e)
                {
                    return;
                }
                // The instanceof check also rejects a null result.
                if(!(entry instanceof Office365FileEntry))
                {
                    return;
                }
                Office365Account acc = (Office365Account) backupFileSet.getCloudManager();
                // The item is kept only if the account reports its item id inside the output
                // path's folder.
                if(acc.isInFolder(new SourcePath(getOutputPath()), ((Office365FileEntry)entry).getItemId()))
                {
                    matchedFiles.add((Office365FileEntry) entry);
                }
            }
        }
    }

    @Override
    protected void deleteExistingOutputFiles()
    {
        // not a valid call.
        if (!hasMatchedFiles())
        {
            // Callers must check hasMatchedFiles first; with no matches this throws instead of
            // deleting nothing.
            throw new RuntimeException("[Office365ExchangeOnlineRestoreFileSet.deleteExistingOutputFile] alFAttOutputFile does not exist.");
        }

        // Each match is deleted by its own name from the parent folder of the output path.
        SourcePath spParent = new SourcePath(getOutputPath());
        for(Office365FileEntry e : matchedFiles)
        {
            backupFileSet.getCloudManager().deleteFile(spParent.getParent(), e.getName());
        }
    }

    @Override
    protected OutputStream openOutputStream() throws CloudAccessException
    {
        String path = getOutputPath();
        String dir = FileUtil.getParent(path);
        String fileName = FileUtil.getName(path);
        CloudManager mgr = backupFileSet.getCloudManager();
        if(mgr instanceof Office365Account)
        {
            // A factory registered for the same account, folder and name takes precedence; the key
            // must be built by createKey to match the stored keys.
            if(writerMap != null && !writerMap.isEmpty())
            {
                Office365StreamKey key = Office365StreamFactory.createKey((Office365Account) mgr, dir, fileName);
                Object wrtObj = writerMap.get(key);
                if(wrtObj != null)
                {
                    return ((Office365StreamFactory)wrtObj).openOutputStream(dir, fileName, new RestoreFileSetContext(restoreOption, reader));
                }
            }
            // Without a factory, the account opens the stream itself and receives the restore
            // option and reader as context.
            return ((Office365Account)mgr).openOutputStream(dir, fileName, new RestoreFileSetContext(restoreOption, reader));
        }

        // Other cloud managers open the stream without any restore context.
        return mgr.openOutputStream(dir, fileName);
    }

    @Override
    protected OutputStream openOutputStreamAt(long pOffset) throws CloudAccessException
    {
        // The offset is ignored, so output always restarts from the beginning.
        return openOutputStream();
    }

    @Override
    public String getFilePath()
    {
        // For direct paths the host part is empty, so only the base path and display option shape
        // the result.
        return SourceItem.buildPath(super.getFilePath(), reader.isDirectPath() ? "" : reader.getHost(), restoreHandler.getDisplayOption());
    }

    @Override
    public String getFileName()
    {
        // The file name is the full built path, not only its last segment.
        return getFilePath();
    }

    @Override
    protected String getOutputPath()
    {
        // The reader's restore path is returned unchanged for original-location restores and for
        // paths that are not system, shared or group paths.
        String outputPath = reader.getRestorePath();

        if(restoreOption.getRestoreTarget().isAlternateLocation())
        {
            Office365Account acc = (Office365Account) backupFileSet.getCloudManager();
            if(acc.isSystemPath(new SourcePath(outputPath)) || acc.isSharedPath(new SourcePath(outputPath))
                || acc.isGroupPath(new SourcePath(outputPath)))
            {
                // replace the third path segment by the one of the output file's path
                String delimiter = acc.getPathDelimiter();
                // Both paths are split on their own separators; segment index 2 of the local
                // output file's path replaces index 2 of the cloud path, and all other cloud
                // segments stay.
                String[] ss = StringUtil.split(outputPath, delimiter);
                String origOutputPath = outputFile.getPath();
                String separator = FileUtil.getSeparator(origOutputPath);
                String[] origSs = StringUtil.split(origOutputPath, separator);
                // When the local path has two or fewer segments, the cloud path is left as it was.
                if (origSs.length > 2)
                {
                    ss[2] = origSs[2];
                    outputPath = StringUtil.join((Object[]) ss, delimiter);
                }
            }
        }

        return outputPath;
    }

    @Override
    public byte getOutputFileType()
    {
        // Local restores use the base type and never read matchedFiles.
        if(restoreOption.isLocalRestore())
        {
            return super.getOutputFileType();
        }

        if (!hasMatchedFiles())
        {
            throw new RuntimeException("[Office365ExchangeOnlineRestoreFileSet.getOutputFileType] alFAttOutputFile does not exist.");
        }

        // Only the first match decides the type: 2 for a folder, 0 otherwise.
        return matchedFiles.get(0).getType().isFolder() ? (byte) 2 : (byte) 0;
    }

    @Override
    protected boolean hasMatchingFile(Date pModifyTime, long pPermission)
    {
        // Without a modify time or any match, nothing can match, so false.
        if (pModifyTime == null || !hasMatchedFiles())
        {
            return false;
        }

        for(Office365FileEntry e : matchedFiles)
        {
            // One match that passes matchesFile is enough.
            if(matchesFile(e, pModifyTime, pPermission))
            {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void writeOutputFile(String pPath) throws CloudAccessException
    {
        CloudManager mgr = backupFileSet.getCloudManager();
        // Office 365 accounts receive the restore context; any other manager goes through the base
        // implementation.
        if(mgr instanceof Office365Account)
        {
            ((Office365Account)mgr).writeOutputFile(pPath,
                    new RestoreFileSetContext(restoreOption, reader));
        }
        else
        {
            super.writeOutputFile(pPath);
        }
    }

    @Override
    protected boolean hasMatchedFiles()
    {
        // Null, as for local restores, and an empty list both count as no matches.
        return matchedFiles != null && !matchedFiles.isEmpty();
    }

}
