/*
 * Row describing one file to restore: id, parent path, name, size, modification time, checksum and
 * flag byte, plus a job id and a fallback separator. Full path, size text and time text are
 * computed on first request and kept in fields. No field is reassigned after construction, so the
 * cached strings stay correct.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.PathUtil;

public class RestoreFileInfo extends RecordRow
{
    private String jobId;
    private String defaultSeparator;

    private long fileId;
    private String parentPath;
    private String fileName;
    private long size;
    private long modifiedTime;
    private String checksum;
    private byte flags;

    private String fullPathCache = null;
    private String sizeTextCache = null;
    private String timeTextCache = null;

    public RestoreFileInfo()
    {
        // Defaults are empty strings, id, size and time -1, and flags 0.
        this("", "", -1L, "", "", -1L, -1L, "", (byte)0);
    }

    public RestoreFileInfo(String jobId, String defaultSeparator, long fileId, String parentPath, String fileName, long size,
        long modifiedTime, String checksum, byte flags)
    {
        this.jobId = jobId;
        this.defaultSeparator = defaultSeparator;

        this.fileId = fileId;
        this.parentPath = parentPath;
        this.fileName = fileName;
        this.size = size;
        this.modifiedTime = modifiedTime;
        this.checksum = checksum;
        this.flags = flags;
    }

    public String getParentPath()
    {
        return parentPath;
    }

    public long getFileId()
    {
        return fileId;
    }

    public String getFullPath()
    {
        if(fullPathCache == null)
        {
            fullPathCache = buildPath(parentPath, fileName, defaultSeparator);
        }
        return fullPathCache;
    }

    public String getFileName()
    {
        return fileName;
    }

    public long getSize()
    {
        return size;
    }

    public String getSizeText()
    {
        if(sizeTextCache == null)
        {
            // Size and modification time are both turned into text by BackupFile.formatValue.
            sizeTextCache = BackupFile.formatValue(size);
        }
        return sizeTextCache;
    }

    public String getTimeText()
    {
        if(timeTextCache == null)
        {
            timeTextCache = BackupFile.formatValue(modifiedTime);
        }
        return timeTextCache;
    }

    public String getChecksum()
    {
        return checksum;
    }

    public byte getFlags()
    {
        return flags;
    }

    /**
     * Joins parent and name with the separator the parent path itself uses, falling back to
     * dirSeparator when PathUtil reports none. No separator is added if the parent already ends
     * with one. With "/" as separator, parent "/data" and name "a.txt" give "/data/a.txt", and
     * "/data/" gives the same.
     */
    private String buildPath(String parentPath, String fileName, String dirSeparator)
    {
        String result = fileName;
        // An empty parent path yields the bare file name.
        if(!"".equals(parentPath))
        {
            String sep = PathUtil.getSeparator(parentPath);
            if(sep == null)
            {
                sep = dirSeparator;
            }
            if (!parentPath.endsWith(sep))
            {
                result = parentPath + sep + fileName;
            }
            else
            {
                result = parentPath + fileName;
            }
        }
        return result;
    }
}
