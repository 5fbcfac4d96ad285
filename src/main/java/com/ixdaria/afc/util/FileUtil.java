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
    return f.mkdirs() || f.isDirectory();
  }

  /**
   * Deletes one file or empty folder; true when it is gone afterwards.
   */
  public static boolean delete(File f) {
    return f.delete() || !f.exists();
  }

  /**
   * Deletes a file, or a folder with everything under it; true when it is gone afterwards.
   */
  public static boolean deleteAll(File f) {
    File[] children = f.isDirectory() && !java.nio.file.Files.isSymbolicLink(f.toPath()) ? f.listFiles() : null;
    if (children != null) {
      for (File c : children) {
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
      mkdirs(parent);
    }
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
    f.createNewFile();
  }

  /**
   * The path and size of a file; with resolve set, the path is the canonical one.
   */
  public static com.ixdaria.ani.util.FileInfo getFileInfo(String path, boolean resolve) throws java.io.IOException {
    File f = new File(path);
    if (!f.isFile()) {
      throw new java.io.FileNotFoundException(path);
    }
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
}
