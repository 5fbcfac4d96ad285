package com.ixdaria.afc.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermission;
import java.util.EnumSet;
import java.util.Set;

/**
 * File-system helpers of the client's jobs.
 */
public class FileOps
{
    /** Makes the folder, with its missing parents when withParents is set. */
    public static boolean mkdirs(File dir, boolean withParents)
    {
        return withParents ? dir.mkdirs() : dir.mkdir();
    }

    /** Sets a POSIX permission given in octal, e.g. "755". */
    public static void setPermission(File f, String octal) throws IOException
    {
        int mode = Integer.parseInt(octal, 8);
        PosixFilePermission[] all = PosixFilePermission.values(); // OWNER_READ ... OTHERS_EXECUTE
        Set<PosixFilePermission> perms = EnumSet.noneOf(PosixFilePermission.class);
        for (int i = 0; i < 9; i++) {
            if ((mode & (1 << (8 - i))) != 0) {
                perms.add(all[i]);
            }
        }
        Files.setPosixFilePermissions(f.toPath(), perms);
    }

    /** Makes the missing folders above the file. */
    public static void createParentDirs(File file) throws IOException
    {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs() && !parent.isDirectory())
            throw new IOException("Cannot create folder " + parent);
    }

    /** Makes the file empty when it is missing, else sets its modified time to now. */
    public static void touch(File file) throws IOException
    {
        if (!file.createNewFile() && !file.setLastModified(System.currentTimeMillis()))
            throw new IOException("Cannot touch " + file);
    }

    /** The name of the checksum file kept beside a stored file: its name with ".chk". */
    public static String getChecksumFileName(String name)
    {
        return name + ".chk";
    }

    /** Makes the folder and its missing parents, if it is not there yet. */
    public static void ensureDirectory(File dir)
    {
        if (!dir.isDirectory())
            dir.mkdirs();
    }

    /** Makes the folder and its missing parents. */
    public static void createDirectories(File dir) throws IOException
    {
        Files.createDirectories(dir.toPath());
    }

    public static boolean exists(File file)
    {
        return file.exists();
    }

    /** Deletes the file; true when it is gone. */
    public static boolean deleteFile(File file)
    {
        return file.delete() || !file.exists();
    }

    /** Deletes the folder with all it holds (or the file); true when it is gone. */
    public static boolean deleteTree(File file)
    {
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null)
            for (File child : children)
                deleteTree(child);
        return deleteFile(file);
    }

    /** Moves the file to its new name, replacing a file there. */
    public static boolean rename(File from, File to)
    {
        try {
            Files.move(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies the file, making the target's folder; the copy keeps the file's modified time. */
    public static void copy(File from, File to) throws IOException
    {
        createParentDirs(to);
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
    }

    public static long getLastModified(File file)
    {
        return file.lastModified();
    }

    public static void setLastModified(File file, long time)
    {
        file.setLastModified(time);
    }

    /**
     * Keeps older copies of the file: name.1 is moved to name.2 and so on, the file itself to
     * name.1; copies past the given number of versions are deleted.
     */
    public static void rotateBackups(File file, int versions) throws IOException
    {
        String path = file.getPath();
        deleteFile(new File(path + "." + versions));
        for (int i = versions - 1; i >= 1; i--) {
            File older = new File(path + "." + i);
            if (older.exists() && !rename(older, new File(path + "." + (i + 1))))
                throw new IOException("Cannot rename " + older);
        }
        if (versions > 0 && file.exists() && !rename(file, new File(path + ".1")))
            throw new IOException("Cannot rename " + file);
    }

    /** The separator a path is written with: "\\" for a path with backslashes only, else "/". */
    public static String getSeparator(String path)
    {
        return path.indexOf('\\') >= 0 && path.indexOf('/') < 0 ? "\\" : "/";
    }

    /** The last name of a path written with "/" or "\\". */
    public static String getName(String path)
    {
        int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(i + 1);
    }

    /** The path above the last name, or null for a path of one name. */
    public static String getParent(String path)
    {
        int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return i < 0 ? null : path.substring(0, i);
    }

    /** The child path under the parent, with the parent's separator between them. */
    public static String join(String parent, String child)
    {
        if (parent == null || parent.length() == 0)
            return child;
        String sep = getSeparator(parent);
        return parent.endsWith(sep) ? parent + child : parent + sep + child;
    }
}
