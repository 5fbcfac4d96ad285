package com.ixdaria.ani.fsutil;

import com.ixdaria.ani.util.BasicFileStat;
import com.ixdaria.ani.util.FileStat;
import com.ixdaria.ani.util.Platform;
import com.ixdaria.ani.util.StringUtil;
import com.ixdaria.ani.util.nix.NixUtil;
import com.ixdaria.platform.SystemInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NasFileSystem
{
    /**
     * The virtual root path. Listing exactly this path gives the mounts instead of a plain
     * directory listing.
     */
    public static final String rootPath = Platform.useShareRoot ? "/share" : "/";

    public static NixUtil nixUtil;

    /**
     * If the native library fails to load, nixUtil stays null and stat calls use java.io.File.
     */
    static
    {
        // load native library if supported
        if (NixUtil.IS_SUPPORTED)
        {
            try
            {
                nixUtil = NixUtil.getInstance();
            }
            catch (Throwable e)
            {
                // ignore, getFileStat() falls back to the Java implementation
            }
        }
    }

    /**
     *
     * @param sPath
     * @return the list of child files
     */
    public static List list(String sPath)
    {
        return list(sPath, false);
    }

    /**
     *
     * @param sPath
     * @param bIncludeFiles whether or not to include regular files
     * @return the list of child files
     */
    public static List list(String sPath, boolean bIncludeFiles)
    {
        return listRange(sPath, bIncludeFiles, 0, 0);
    }

    /**
     *
     * @param sPath
     * @param bIncludeFiles whether or not to include regular files
     * @param iOffset
     * @param iLimit
     * @return the list of child files
     */
    public static List listRange(String sPath, boolean bIncludeFiles, int iOffset, int iLimit)
    {
        // A null or empty path stands for above the root and returns the single root entry.
        if (sPath == null || "".equals(sPath))
        { return Arrays.asList(new RootChildFile("", rootPath, FileType.DIRECTORY, 0, 0, SystemInfo.getRootTarget())); }
        if (rootPath.equals(sPath))
        { return listMounts(); }

        if (!com.ixdaria.ani.util.FileUtil.exists(new File(sPath)))
        { return Collections.emptyList(); }

        FileStat tLinkStat = getFileStat(sPath);
        // The stat is used without following links, so links are checked separately below.
        if (tLinkStat.isDir())
        { return listDirectory(sPath, bIncludeFiles, iOffset, iLimit); }
        if (tLinkStat.isLink())
        {
            int iError = com.ixdaria.ani.util.FileUtil.getLinkError(tLinkStat);
            if (iError == com.ixdaria.ani.util.FileUtil.LINK_OK)
            {
                // A relative link target is resolved against the link's parent directory before it
                // is listed.
                String sTarget = tLinkStat.getCanonicalPath();
                if (!sTarget.startsWith("/"))
                {
                    File tParentFile = com.ixdaria.ani.util.FileUtil.getParentFile(sPath);
                    sTarget = com.ixdaria.ani.util.FileUtil.resolvePath(tParentFile, sTarget, '/');
                }
                return listDirectory(sTarget, bIncludeFiles, iOffset, iLimit);
            }
        }

        // Reached for regular files and for links with a nonzero link error.
        throw new RuntimeException("[NasFileSystem.list] Path is not DIR, sPath=" + sPath);
    }

    /**
     *
     * @return the list of child files
     */
    public static List listMounts()
    {
        String sMountPath = rootPath;
        List lMounts = new ArrayList();

        // With share root, only entries under external that appear as mount points in /etc/mtab
        // count as mounts.
        boolean bForDsm = Platform.useShareRoot;
        List lMounted = new ArrayList();
        if (bForDsm)
        {
            try
            {
                BufferedReader tReader = new BufferedReader(new FileReader("/etc/mtab"));
                String sLine;
                try
                {
                    while ((sLine = tReader.readLine()) != null)
                    {
                        // Field 1 of an mtab line is the mount point, for example "dev
                        // /share/external/usb1 ext4" gives "/share/external/usb1".
                        lMounted.add(StringUtil.split(sLine, " ")[1]);
                    }
                }
                finally
                {
                    tReader.close();
                }
            }
            catch (Exception e)
            {
                throw new RuntimeException(e.getMessage(), e);
            }
        }


        FolderIterator tFolder = new FolderIteratorNix(sMountPath, ChildFile.class);
        try
        {
            while (tFolder.hasNext())
            {
                ChildFile tChild = (ChildFile) tFolder.next();
                String sName = tChild.getName();
                // The result is thrown away.
                tChild.getPath();

                if (!tChild.isDirectory())
                {
                    continue;
                }

                if (bForDsm)
                {
                    if (sName.startsWith("."))
                    { continue; }
                    lMounts.add(new MountChildFile(tChild));
                }
                else
                {
                    // Without share root, only directories whose names start with "volume" are
                    // listed as mounts.
                    if (!sName.startsWith("volume"))
                    { continue; }
                    lMounts.add(new VolumeChildFile(tChild));
                }
            }
        }
        finally
        {
            tFolder.close();
        }

        if (bForDsm)
        {
            tFolder = new FolderIteratorNix(sMountPath + "/external", ChildFile.class);
            try
            {
                while (tFolder.hasNext())
                {
                    ChildFile tChild = (ChildFile) tFolder.next();
                    String sName = tChild.getName();
                    String sLink = tChild.getPath();
                    if (tChild.isDirectory() && !sName.startsWith(".") && lMounted.contains(sLink))
                    {
                        lMounts.add(new MountChildFile(tChild));
                    }
                }
            }
            finally
            {
                tFolder.close();
            }
        }

        return lMounts;
    }

    /**
     *
     * @param sPath
     * @param bIncludeFiles whether or not to include regular files
     * @param iOffset
     * @param iLimit
     * @return the list of child files
     */
    public static List listDirectory(String sPath, boolean bIncludeFiles, int iOffset, int iLimit)
    {
        List lChildFiles = new ArrayList();
        // Paging is on only when iLimit is above 0. For example, offset 20 and limit 10 gives 20
        // and 10, keeps items 20 to 29, and then stops. A limit of 0 lists everything.
        int iNextPage = iOffset + iLimit;
        boolean bPaging = iLimit > 0;
        int iIndex = 0;
        FolderIterator tFolder = new FolderIteratorNix(sPath, ChildFile.class);
        try
        {
            while (tFolder.hasNext())
            {
                ChildFile tChild = (ChildFile) tFolder.next();
                String sChildName = tChild.getName();

                // skip hidden files, @snapshot, lost+found etc.
                if (sChildName.startsWith(".") || sChildName.startsWith("@") || sChildName.startsWith("lost+found"))
                { continue; }

                // Directories are always kept. Special and regular files are kept only when
                // bIncludeFiles is true.
                TargetedChildFile tTargetedChild = null;
                if (tChild.isDirectory())
                {
                    tTargetedChild = new LinkChildFile(tChild);
                }
                else if (tChild.isSpecialFile())
                {
                    if (bIncludeFiles)
                    { tTargetedChild = new OtherChildFile(tChild); }
                }
                else if (tChild.isFile())
                {
                    if (bIncludeFiles)
                    { tTargetedChild = new PlainChildFile(tChild); }
                }
                if (tTargetedChild != null)
                {
                    if (bPaging)
                    {
                        // Skipped entries still advance iIndex, so the offset counts only entries
                        // that pass the filter.
                        if (iIndex < iOffset)
                        { iIndex++; continue; }
                        if (iIndex >= iNextPage)
                        { break; }
                    }
                    lChildFiles.add(tTargetedChild);
                    iIndex++;
                }
            }
        }
        finally
        {
            tFolder.close();
        }
        return lChildFiles;
    }

    /**
     * Get the file stat of the given path
     * @param sPath
     * @return the file stat, from the native library if available, otherwise from the Java file API
     */
    public static FileStat getFileStat(String sPath)
    {
        try
        {
            if (nixUtil != null)
            { return nixUtil.getFileStat(sPath); }
        }
        catch (Exception e)
        {
            // continue and use the java implementation
        }
        java.io.File tFile = new java.io.File(sPath);
        boolean bDir = tFile.isDirectory();
        String sTarget = ""; // we cannot determine target of the path in java API
        // Directories get type byte 0 and everything else gets 2. Link targets cannot be known
        // here, so they are empty.
        return new BasicFileStat(tFile.getAbsolutePath(), bDir, tFile.length(), tFile.lastModified(), bDir ? BasicFileStat.TYPE_DIR : BasicFileStat.TYPE_FILE, sTarget);
    }

    /**
     * Return the root disk path of the given path.
     * @param sPath
     * @return the root disk path
     */
    public static String rootPathFor(String sPath)
    {
        // Depends only on the given path, unlike rootPath, which is fixed for the whole platform.
        return SystemInfo.hasShareRoot(sPath) ? "/share" : "/";
    }
}
