package com.ixdaria.afc.util;

import java.io.File;

/**
 * File helpers shared by the agent and the client.
 */
public class FileUtil {

  /**
   * Whether a freshly opened output stream on the file should be flushed before it is written:
   * true when the file is still empty, so that it exists on disk before the content is built.
   */
  public static boolean isFlushRequired(File f) {
    return f != null && f.exists() && f.length() == 0;
  }

  public static boolean exists(File f) {
    return f != null && f.exists();
  }

  /**
   * Creates the folder and any missing parents; true when the folder exists afterwards.
   */
  public static boolean mkdirs(File f) {
    // mkdirs is false when the folder already exists; the isDirectory check turns that case into
    // true.
    return f.mkdirs() || f.isDirectory();
  }

  /**
   * Creates the folder, with its missing parents when parents is set; true when it exists
   * afterwards.
   */
  public static boolean mkdirs(File f, boolean parents) {
    return (parents ? f.mkdirs() : f.mkdir()) || f.isDirectory();
  }

  /**
   * Deletes one file or empty folder; true when it is gone afterwards.
   */
  public static boolean delete(File f) {
    // delete is false for a missing file, so a file that is already gone counts as success.
    return f.delete() || !f.exists();
  }

  /**
   * Deletes a file, or a folder with everything under it; true when it is gone afterwards (no file: nothing to delete).
   */
  public static boolean deleteAll(File f) {
    if (f == null) {
      return true;
    }
    // A link to a folder is not entered, so only the link is deleted and never the target's
    // contents; listFiles gives null on a read error.
    File[] children = f.isDirectory() && !java.nio.file.Files.isSymbolicLink(f.toPath()) ? f.listFiles() : null;
    if (children != null) {
      for (File c : children) {
        // A child that cannot be deleted leaves the folder non-empty, and the delete of the folder
        // then returns false.
        deleteAll(c);
      }
    }
    return delete(f);
  }

  /**
   * Creates an empty file, and its missing parent folders; true when it was created.
   */
  public static boolean createFile(File f) throws java.io.IOException {
    File parent = f.getAbsoluteFile().getParentFile();
    if (parent != null) {
      // The result is not checked; a parent that cannot be made shows up as an IOException from
      // createNewFile.
      mkdirs(parent);
    }
    // False when the file already exists.
    return f.createNewFile();
  }

  /**
   * Makes the file's parent folder, so the file can be created or opened for writing.
   */
  public static void prepare(File f) {
    File parent = f.getAbsoluteFile().getParentFile();
    if (parent != null && !parent.isDirectory()) {
      mkdirs(parent);
    }
  }

  /**
   * Creates the file empty if it does not exist.
   */
  public static void create(File f) throws java.io.IOException {
    // The result is ignored, so an existing file is left as it is without an error.
    f.createNewFile();
  }

  /**
   * The path and size of a file; with resolve set, the path is the canonical one.
   */
  public static com.ixdaria.ani.util.FileInfo getFileInfo(String path, boolean resolve) throws java.io.IOException {
    File f = new File(path);
    // A folder or a missing path throws FileNotFoundException.
    if (!f.isFile()) {
      throw new java.io.FileNotFoundException(path);
    }
    // The canonical path has ".", ".." and links resolved.
    return new com.ixdaria.ani.util.FileInfo(resolve ? f.getCanonicalPath() : f.getPath(), f.length());
  }

  /**
   * Makes sure the folder is there, making it and its parents when missing.
   */
  public static void checkDirectory(File dir) throws java.io.IOException {
    if (!mkdirs(dir)) {
      throw new java.io.IOException("Cannot create folder " + dir);
    }
  }

  /**
   * Deletes one file or empty folder; true when it is gone afterwards.
   */
  public static boolean deleteFile(File f) {
    return delete(f);
  }

  /**
   * Deletes a folder with everything under it; true when it is gone afterwards.
   */
  public static boolean deleteFolder(File f) {
    return deleteAll(f);
  }

  /**
   * Deletes a file or folder tree; returns the bytes of the files deleted.
   */
  public static long deleteTree(String path) {
    File f = new File(path);
    long bytes = 0;
    // As in deleteAll, a link to a folder is not entered and counts as a single entry.
    File[] children = f.isDirectory() && !java.nio.file.Files.isSymbolicLink(f.toPath()) ? f.listFiles() : null;
    if (children != null) {
      for (File c : children) {
        bytes += deleteTree(c.getPath());
      }
    } else {
      // length is 0 for a missing path, so a missing file adds nothing.
      bytes = f.length();
    }
    delete(f);
    return bytes;
  }

  public static boolean isFolderEmpty(File f) {
    String[] names = f.list();
    // A missing path, a plain file or a read error gives null and counts as empty.
    return names == null || names.length == 0;
  }

  /**
   * Copies a file, keeping its time; false when it cannot be copied.
   */
  public static void copy(File from, File to) throws java.io.IOException {
    // Parent folders are made and the file's time is kept.
    copyFile(from, to, true, true);
  }

  /**
   * The file at the path as the file system reports it (its size, time, permission); resolve
   * follows a link to its target.
   */
  public static com.ixdaria.ani.util.NativeFileInfo getNativeFile(String path, boolean resolve) {
    if (resolve) {
      try {
        return new com.ixdaria.ani.util.NativeFileInfo(new File(path).toPath().toRealPath().toString());
      } catch (java.io.IOException e) {
        // a path that cannot be resolved (missing, or a broken link) is taken as it is
      }
    }
    return new com.ixdaria.ani.util.NativeFileInfo(path);
  }

  public static boolean copyFile(File from, File to) {
    try {
      File parent = to.getAbsoluteFile().getParentFile();
      if (parent != null) {
        // The result is not checked; a parent that cannot be made makes the copy throw, which is
        // reported as false.
        mkdirs(parent);
      }
      java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING,
          java.nio.file.StandardCopyOption.COPY_ATTRIBUTES);
      return true;
    } catch (java.io.IOException e) {
      return false;
    }
  }

  /**
   * Copies a file over the target; with makeParents, missing parent folders of the target are
   * made; with keepTime, the target gets the file's time.
   */
  public static void copyFile(File from, File to, boolean makeParents, boolean keepTime) throws java.io.IOException {
    File parent = to.getAbsoluteFile().getParentFile();
    if (makeParents && parent != null) {
      mkdirs(parent);
    }
    if (keepTime) {
      java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING,
          java.nio.file.StandardCopyOption.COPY_ATTRIBUTES);
    } else {
      java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }
  }

  /**
   * Renames (moves) a file or folder; true when it was renamed.
   */
  public static boolean rename(File from, File to) {
    // renameTo may fail across file systems; its result is the only sign of failure.
    return from.renameTo(to);
  }

  public static boolean isSymbolicLink(File f) {
    return java.nio.file.Files.isSymbolicLink(f.toPath());
  }

  /**
   * Whether a program holds the file or folder so that it cannot be moved: it exists and cannot
   * be renamed.
   */
  public static boolean isLocked(File f) {
    if (!f.exists()) {
      return false;
    }
    // The probe name sits beside the file, so the rename stays within the same folder.
    File probe = new File(f.getAbsoluteFile().getParentFile(), f.getName() + ".lock-check");
    // On success the file is renamed straight back, so its name is away only between the two
    // calls.
    if (f.renameTo(probe)) {
      probe.renameTo(f);
      return false;
    }
    return true;
  }

  /**
   * Splits the text at each separator.
   */
  public static String[] split(String src, String separator) {
    return StringUtil.split(src, separator);
  }

  /**
   * The last component of a path, after its last "/" or "\".
   */
  public static String getFileName(String path) {
    // The later of the two separators wins, so "a\b/c" gives "c". A path with no separator is
    // returned whole, and a trailing separator gives "".
    return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
  }

  /** The file's canonical path; its absolute path where that cannot be worked out. */
  public static String getCanonicalPath(File f) {
    try {
      // getCanonicalPath can throw; the fallback is the absolute path, with links not resolved.
      return f.getCanonicalPath();
    } catch (java.io.IOException e) {
      return f.getAbsolutePath();
    }
  }

  /**
   * The path written with "/" separators, without a trailing "/".
   */
  public static String normalizePath(String path) {
    String p = path.replace('\\', '/');
    // A lone "/" is kept; "C:\a\" gives "C:/a".
    return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
  }

  /**
   * The separator a path is written with: '\\' when it holds a backslash (a Windows path),
   * else '/'.
   */
  public static char getFileSeparator(String path) {
    // Unlike getSeparator, any backslash gives '\\', even in a path that also holds "/".
    return path.indexOf('\\') >= 0 ? '\\' : '/';
  }

  /**
   * The file name of a URL or URL path ("/patches/obm-10.4.zip?x=1" gives "obm-10.4.zip").
   */
  public static String getUrlFileName(String url) {
    // Only the part before the first "?" is looked at.
    int q = url.indexOf('?');
    return getFileName(q < 0 ? url : url.substring(0, q));
  }

  /**
   * The file's time in milliseconds; 0 when it does not exist.
   */
  public static long getLastModified(File f) {
    return f.lastModified();
  }

  public static boolean setLastModified(File f, long time) {
    return f.setLastModified(time);
  }

  /**
   * The path without its last component ("/a/b/log.txt" gives "/a/b").
   */
  public static String getParent(String path) {
    // Null for a path without a parent, such as "a" or "/".
    return new File(path).getParent();
  }

  /**
   * The parent of the path, null at the top ("/a/b" gives "/a", "a" gives null).
   */
  public static String getParentPath(String path) {
    return getParent(path);
  }

  /**
   * The separator the path is written with: "\\" for a path with backslashes only, else "/".
   */
  public static String getSeparator(String path) {
    // A null path and a path that mixes both separators give "/".
    return path != null && path.indexOf('/') < 0 && path.indexOf('\\') >= 0 ? "\\" : "/";
  }

  public static boolean isDirectory(File f) {
    return f.isDirectory();
  }

  /**
   * Deletes the folder with everything in it.
   */
  public static boolean deleteDir(File f) {
    return deleteAll(f);
  }

  /**
   * The last component of the path ("/a/b/log.txt" gives "log.txt").
   */
  public static String getName(String path) {
    return new File(path).getName();
  }

  /**
   * The name the path is shown by: its last component, or the path itself for a root or a drive
   * ("/", "C:\\").
   */
  public static String getDisplayName(String path) {
    String name = new File(path).getName();
    // getName of a root such as "/" is "", so the whole path is shown.
    return name.isEmpty() ? path : name;
  }

  /**
   * The file of this computer at the path.
   */
  public static com.ixdaria.ani.util.LocalFile getFile(String path, boolean followLinks) {
    return new com.ixdaria.ani.util.LocalFile(path);
  }

  /**
   * Makes the folder and its parents when missing.
   */
  public static boolean createDirs(File f) {
    return mkdirs(f);
  }

  /**
   * Makes sure the folder is there, so files can be written into it.
   */
  public static void prepareDirectory(String path) {
    // The result is ignored, so a folder that cannot be made is not reported here.
    mkdirs(new File(path));
  }

  /**
   * The name of the checksum file of a stored file, given the stored file's name or the path of
   * the checksum file itself: the last name, ending in ".chk"; null for null.
   */
  public static String getChecksumFileName(String path) {
    if (path == null) {
      return null;
    }
    String name = getFileName(path);
    // The check keeps a ".chk" name from getting a second suffix: "a.chk" stays "a.chk" and "a"
    // gives "a.chk".
    return name.endsWith(".chk") ? name : name + ".chk";
  }

  /**
   * The child path under the parent, with the parent's separator between them.
   */
  public static String join(String parent, String child) {
    // A null or empty parent gives the child as it is.
    if (parent == null || parent.length() == 0) {
      return child;
    }
    String sep = getSeparator(parent);
    // The separator is never doubled: join("/a", "b") and join("/a/", "b") both give "/a/b".
    return parent.endsWith(sep) ? parent + child : parent + sep + child;
  }

  /**
   * Keeps older copies of the file: name.1 is moved to name.2 and so on, the file itself to
   * name.1; copies past the given number of versions are deleted.
   */
  public static void rotateBackups(File file, int versions) throws java.io.IOException {
    String path = file.getPath();
    // The oldest copy is removed first so the next one can be renamed into its place. With
    // versions 3: name.3 is deleted, name.2 becomes name.3, name.1 becomes name.2, and the file
    // becomes name.1.
    delete(new File(path + "." + versions));
    // Counting down keeps each rename target free.
    for (int i = versions - 1; i >= 1; i--) {
      File older = new File(path + "." + i);
      if (older.exists() && !rename(older, new File(path + "." + (i + 1)))) {
        throw new java.io.IOException("Cannot rename " + older);
      }
    }
    // With versions 0 or less, the file itself is not moved.
    if (versions > 0 && file.exists() && !rename(file, new File(path + ".1"))) {
      throw new java.io.IOException("Cannot rename " + file);
    }
  }

  /**
   * Visits the folder and everything under it, a folder before its children; a child is entered
   * only when the visitor accepts its folder.
   */
  public static void traverse(File f, java.io.FileFilter visitor) {
    // The visitor sees files too; returning false for a folder skips everything under it.
    if (!visitor.accept(f) || !f.isDirectory()) {
      return;
    }
    File[] children = f.listFiles();
    if (children != null) {
      // Sorted by path name so that the visit order is the same on every run.
      java.util.Arrays.sort(children);
      for (File c : children) {
        traverse(c, visitor);
      }
    }
  }

  /** Whether the path lies in a OneDrive folder (a folder named "OneDrive" or "OneDrive - <org>"). */
  public static boolean isOneDriveFile(String path) {
    if (path == null) return false;
    // Both separators split the path; a component must match exactly, with case.
    for (String part : path.replace('\\', '/').split("/")) {
      if (part.equals("OneDrive") || part.startsWith("OneDrive - ")) return true;
    }
    return false;
  }
}
