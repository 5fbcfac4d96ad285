/*
 * Answers NixUtil's file queries with java.io and java.nio, mostly without following links, so a
 * link is reported as itself and not as its target. Directory creation, ownership and mode all go
 * through one com.ixdaria.http.DefaultUtil held in a field. The constructor passes false to
 * NixUtil's constructor.
 */
package com.ixdaria.ani.util.nix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.ArrayList;

/**
 * Pure-Java NixUtil, used where the native library is not supported or
 * com.ixdaria.afc.util.nix.DefaultUtil.force is set. Ownership and mode go to the HTTP layer's
 * DefaultUtil (which has none to give); the rest is read through java.io and java.nio.
 */
public class DefaultUtil extends NixUtil
{
    /**
     * The same instance serves mkdir and the UID, GID, mode and permission calls below.
     */
    private final com.ixdaria.http.DefaultUtil ownership = new com.ixdaria.http.DefaultUtil();

    public DefaultUtil()
    {
        super(false);
    }

    @Override
    public boolean isLink(String sPath)
    {
        return Files.isSymbolicLink(new File(sPath).toPath());
    }

    @Override
    public boolean isFileAFile(String sPath)
    {
        // NOFOLLOW_LINKS makes a link report false here and in isFileADir, even when it points to
        // a file or folder.
        return Files.isRegularFile(new File(sPath).toPath(), LinkOption.NOFOLLOW_LINKS);
    }

    @Override
    public boolean isFileADir(String sPath)
    {
        return Files.isDirectory(new File(sPath).toPath(), LinkOption.NOFOLLOW_LINKS);
    }

    /**
     * The target stored in the link, or null when the path is not a link.
     */
    @Override
    public String getTargetPath(String sPath)
    {
        Path p = new File(sPath).toPath();
        if (!Files.isSymbolicLink(p))
        { return null; }
        try
        {
            Path t = Files.readSymbolicLink(p);
            // A relative target is resolved against the link's own folder and normalized: link
            // /a/b/l with target ../c gives /a/c. getFileStat, by contrast, keeps the raw stored
            // text.
            return t.isAbsolute() ? t.toString() : p.resolveSibling(t).normalize().toString();
        }
        catch (IOException e)
        {
            // A link that cannot be read gives null, the same as a path that is not a link.
            return null;
        }
    }

    @Override
    public boolean mkdir(String sPath)
    {
        return ownership.d(sPath);
    }

    @Override
    public boolean isFileExist(String sPath)
    {
        // A dangling link counts as existing, because the link entry itself is checked and not its
        // target.
        return Files.exists(new File(sPath).toPath(), LinkOption.NOFOLLOW_LINKS);
    }

    @Override
    public boolean delete(String sPath)
    {
        return new File(sPath).delete();
    }

    @Override
    public String getWorkingDir()
    {
        return System.getProperty("user.dir");
    }

    @Override
    public long getFreeDiskSpaceN(String sPath)
    {
        // This is the space this JVM may use, which can be less than the free space; File gives 0
        // when the path names no partition.
        return new File(sPath).getUsableSpace();
    }

    @Override
    public long getTotalDiskSpaceN(String sPath)
    {
        return new File(sPath).getTotalSpace();
    }

    @Override
    public NixFileList.NixFile getFileStat(String sFile) throws IOException
    {
        File f = new File(sFile);
        Path p = f.toPath();
        // The check does not follow links, so a dangling link still gets a status instead of
        // FileNotFoundException.
        if (!Files.exists(p, LinkOption.NOFOLLOW_LINKS))
        { throw new FileNotFoundException(sFile); }
        boolean bLink = Files.isSymbolicLink(p);
        NixFileList.NixFile oNixFile = new NixFileList.NixFile();
        // For a link, dir is forced to false and the target is the stored text. f.length() and
        // f.lastModified() follow the link, so a dangling link gets 0 for both. The parent comes
        // from the absolute file, so a relative path still gets an absolute parent.
        oNixFile.set(f.getAbsoluteFile().getParent(), f.getName(), !bLink && f.isDirectory(), bLink, f.length(), f.lastModified(), bLink ? Files.readSymbolicLink(p).toString() : "");
        return oNixFile;
    }

    @Override
    public int getUID(String sPath)
    {
        return ownership.a(sPath);
    }

    @Override
    public int getGUID(String sPath)
    {
        return ownership.b(sPath);
    }

    @Override
    public int getMode(String sPath)
    {
        return ownership.c(sPath);
    }

    @Override
    public void setFileModePermission(String sAbsolutePath, int iUID, int iGUID, int iFileMode)
    {
        ownership.a(sAbsolutePath, iUID, iGUID, iFileMode);
    }

    @Override
    public void setLastModified(String sPath, long lLastModifyTimestamp)
    {
        new File(sPath).setLastModified(lLastModifyTimestamp);
    }

    /**
     * The mount table from /proc/mounts (or /etc/mtab), or null where neither exists.
     */
    @Override
    public ArrayList getMountEntries()
    {
        File f = new File("/proc/mounts");
        // /etc/mtab is read only when /proc/mounts does not exist.
        if (!f.exists())
        { f = new File("/etc/mtab"); }
        if (!f.exists())
        { return null; }
        ArrayList list = new ArrayList();
        try (BufferedReader r = new BufferedReader(new FileReader(f)))
        {
            String sLine;
            while ((sLine = r.readLine()) != null)
            {
                String[] a = sLine.split(" ");
                // Lines are split on single spaces, and lines with fewer than three fields are
                // skipped. The mount path's escape \040 becomes a space again, so /mnt/my\040disk
                // gives /mnt/my disk.
                if (a.length >= 3)
                { list.add(new MountEntry(a[0], a[1].replace("\\040", " "), a[2])); }
            }
        }
        catch (IOException e)
        {
            // A read error drops the partial list and gives null, the same result as having no
            // table file; try-with-resources has already closed the reader.
            return null;
        }
        return list;
    }
}
