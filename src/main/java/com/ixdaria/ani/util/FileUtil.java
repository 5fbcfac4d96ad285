package com.ixdaria.ani.util;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.LinkOption;

/**
 * File checks that treat a dangling link as existing and resolve link targets.
 */
public class FileUtil
{
    public static final int LINK_OK = 0;
    public static final int LINK_TARGET_MISSING = 1;
    public static final int LINK_LOOP = 2;

    /**
     * True when the path exists, including a link whose target is gone.
     */
    public static boolean exists(File tFile)
    {
        // NOFOLLOW_LINKS keeps a dangling link counted as existing; File.exists would follow it
        // and say false.
        return Files.exists(tFile.toPath(), LinkOption.NOFOLLOW_LINKS);
    }

    public static File getParentFile(String sPath)
    {
        File tParent = new File(sPath).getParentFile();
        // A bare name has no parent in File, so the root folder is used: "a.txt" gives "/".
        return tParent != null ? tParent : new File(File.separator);
    }

    /**
     * The target resolved against the parent folder when it is relative, with sSeparator between.
     */
    public static String resolvePath(File tParent, String sTarget, char cSeparator)
    {
        // A target that starts with the separator is absolute and is kept as it is.
        if (sTarget.length() > 0 && sTarget.charAt(0) == cSeparator)
        { return sTarget; }
        String sParent = tParent.getPath();
        // Parent "/a" and "b" give "/a/b"; parent "/" gives "/b" without a doubled separator.
        if (sParent.length() > 0 && sParent.charAt(sParent.length() - 1) == cSeparator)
        { return sParent + sTarget; }
        return sParent + cSeparator + sTarget;
    }

    /**
     * 0 when the link's final target exists, LINK_TARGET_MISSING when it does not, LINK_LOOP when
     * the chain of links does not end.
     */
    public static int getLinkError(FileStat tLinkStat)
    {
        File tLink = new File(tLinkStat.getAbsolutePath());
        try
        {
            // toRealPath follows every link in the chain and throws if any step is missing, which
            // lands in the IOException branch.
            if (tLink.toPath().toRealPath().toFile().exists())
            { return LINK_OK; }
            return LINK_TARGET_MISSING;
        }
        catch (java.nio.file.FileSystemLoopException e)
        {
            return LINK_LOOP;
        }
        catch (java.io.IOException e)
        {
            // Some platforms report a loop as a plain IOException with the ELOOP text; any other
            // failure counts as a missing target.
            return "Too many levels of symbolic links".equals(e.getMessage()) ? LINK_LOOP : LINK_TARGET_MISSING;
        }
    }
}
