package com.ixdaria.afc.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.EnumSet;
import java.util.Set;

/**
 * File-system helpers of the client's jobs.
 */
public class FileOps
{
    /** Copies the file over the destination, keeping its modified time. */
    public static void copy(File src, File dst) throws IOException
    {
        // REPLACE_EXISTING overwrites a present destination; COPY_ATTRIBUTES carries the modified
        // time over with the other attributes.
        Files.copy(src.toPath(), dst.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING, java.nio.file.StandardCopyOption.COPY_ATTRIBUTES);
    }

    /** Deletes the file or empty folder; false when it could not be deleted. */
    public static boolean delete(File f)
    {
        return f.delete();
    }

    /** Makes the folder, with its missing parents when withParents is set. */
    public static boolean mkdirs(File dir, boolean withParents)
    {
        return withParents ? dir.mkdirs() : dir.mkdir();
    }

    /** Sets a POSIX permission given in octal, e.g. "755". */
    public static void setPermission(File f, String octal) throws IOException
    {
        // "755" in radix 8 gives 493, binary 111 101 101; a non-octal string throws
        // NumberFormatException.
        int mode = Integer.parseInt(octal, 8);
        PosixFilePermission[] all = PosixFilePermission.values(); // OWNER_READ ... OTHERS_EXECUTE
        Set<PosixFilePermission> perms = EnumSet.noneOf(PosixFilePermission.class);
        for (int i = 0; i < 9; i++) {
            // Bit 8 is owner read and bit 0 is others execute, matching index i in the enum order.
            // "755" sets all three owner bits, and read and execute for group and others.
            if ((mode & (1 << (8 - i))) != 0) {
                perms.add(all[i]);
            }
        }
        // Throws UnsupportedOperationException on a file system without POSIX permissions, such as
        // Windows.
        Files.setPosixFilePermissions(f.toPath(), perms);
    }

    /** Makes the missing folders above the file. */
    public static void createParentDirs(File file) throws IOException
    {
        File parent = file.getAbsoluteFile().getParentFile();
        // The last isDirectory check covers a folder made by another process after the first
        // check, where mkdirs returns false.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs() && !parent.isDirectory())
            throw new IOException("Cannot create folder " + parent);
    }

    /** Makes the file empty when it is missing, else sets its modified time to now. */
    public static void touch(File file) throws IOException
    {
        // createNewFile is false when the file already exists; only then is the time set.
        if (!file.createNewFile() && !file.setLastModified(System.currentTimeMillis()))
            throw new IOException("Cannot touch " + file);
    }

    public static boolean mkdirs(File dir)
    {
        return mkdirs(dir, true);
    }

    public static boolean exists(File f)
    {
        return f.exists();
    }

    /** Makes the folder (and its parents) unless it is there. */
    public static void ensureDir(File dir) throws IOException
    {
        // As in createParentDirs, a folder made by someone else in the meantime is not an error.
        if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory())
            throw new IOException("Cannot create folder " + dir);
    }

    /** Fails unless a file can be written in the folder. */
    public static void checkWritable(File dir) throws IOException
    {
        // Throws IOException when the folder is missing or cannot be written; the probe is removed
        // at once.
        File probe = File.createTempFile("probe", ".tmp", dir);
        if (!probe.delete())
            throw new IOException("Cannot write in folder " + dir);
    }

    /** The separator a path uses: "\\" for a path with backslashes only, else "/". */
    public static String getSeparator(String path)
    {
        // A path that mixes both separators counts as "/".
        return path.indexOf('\\') >= 0 && path.indexOf('/') < 0 ? "\\" : "/";
    }

    /** The last name of a path. */
    public static String getFileName(String path)
    {
        String sep = getSeparator(path);
        // A trailing separator is dropped first, so "a/b/" gives "b"; a lone "/" is kept and gives
        // "".
        String p = path.endsWith(sep) && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
        return p.substring(p.lastIndexOf(sep) + 1);
    }

    /** The path of the folder above a path ("" at the top). */
    public static String getParent(String path)
    {
        String sep = getSeparator(path);
        String p = path.endsWith(sep) && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
        int i = p.lastIndexOf(sep);
        // "/a" gives "/", "a/b" gives "a", and "a" gives "".
        return i < 0 ? "" : i == 0 ? sep : p.substring(0, i);
    }
}
