/*
 * Drives the pure-Java paths of the fsutil and util.nix code against a temporary folder.
 * FolderIterator lists entries either as plain names or as ChildFile objects and must be closed
 * after use. FileSystemStat and DefaultUtil report space, links and mounts. NasFileSystem lists
 * either a single synthetic root entry or a real folder. Missing paths give empty listings or zero
 * space rather than errors, while listing a regular file throws.
 */
package com.ixdaria.ani.fsutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.ani.util.FileStat;
import com.ixdaria.ani.util.nix.DefaultUtil;
import com.ixdaria.ani.util.nix.NixUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Local folder listing and file-system statistics through the pure-Java paths (no native library here). */
class LocalListingTest {

  @TempDir
  File tmp;

  @Test
  void listsFolderAsChildFilesAndReadsSpace() throws Exception {
    Files.write(new File(tmp, "a.txt").toPath(), new byte[5]);
    new File(tmp, "sub").mkdir();

    // Passing ChildFile.class makes next() return ChildFile objects rather than names.
    FolderIterator it = FolderIterator.openWithOptions(tmp.getPath(), true, ChildFile.class);
    // The TreeMap keys entries by name, so the check does not depend on listing order.
    TreeMap<String, ChildFile> seen = new TreeMap<>();
    try {
      while (it.hasNext()) {
        ChildFile c = (ChildFile) it.next();
        seen.put(c.getName(), c);
      }
    } finally {
      // The iterator is closed in finally so the folder handle is released even if an assertion
      // fails.
      it.close();
    }
    assertEquals(List.of("a.txt", "sub"), List.copyOf(seen.keySet()));
    assertTrue(seen.get("a.txt").isFile());
    // The size is the 5 zero bytes written above.
    assertEquals(5, seen.get("a.txt").getSize());
    assertTrue(seen.get("sub").isDirectory());
    // A child's path is the folder's path joined with the child's name.
    assertEquals(new File(tmp, "sub").getPath(), seen.get("sub").getPath());
    // With no native library, entries come from the Java iterator.
    assertEquals(FolderIteratorType.JAVA, seen.get("sub").getIteratorType());
    assertThrows(NoSuchElementException.class, it::next);

    FileSystemStat stat = FileSystemStat.getInstance();
    assertTrue(stat.getTotalSpace(tmp.getPath()) > 0);
    assertTrue(stat.getUsableSpace(tmp.getPath()) <= stat.getTotalSpace(tmp.getPath()));
    // A missing path gives 0 usable space here, not an error.
    assertEquals(0, stat.getUsableSpace(new File(tmp, "none").getPath()));
  }

  @Test
  void namesListingAndMissingFolders() throws Exception {
    new File(tmp, "x").createNewFile();
    // getInstance yields bare entry names, so next() returns "x" itself.
    FolderIterator names = FolderIterator.getInstance(tmp.getPath());
    assertEquals("x", names.next());
    assertFalse(names.hasNext());
    assertFalse(FolderIterator.openWithOptions(new File(tmp, "none").getPath(), true, ChildFile.class).hasNext());
    // The iterator is read-only, so remove() throws.
    assertThrows(UnsupportedOperationException.class, names::remove);
  }

  @Test
  void pureJavaNixUtilStatsLinksAndMounts() throws Exception {
    File target = new File(tmp, "t");
    target.mkdir();
    File link = new File(tmp, "l");
    Files.createSymbolicLink(link.toPath(), target.toPath());

    NixUtil util = new DefaultUtil();
    // Statting the link describes the link itself: it reports a link and not a directory, although
    // its target is a directory.
    FileStat s = util.getFileStat(link.getPath());
    assertTrue(s.isLink());
    assertFalse(s.isDir());
    assertEquals(target.getPath(), util.getTargetPath(link.getPath()));
    // A path that is not a link has no target, so the result is null.
    assertNull(util.getTargetPath(target.getPath()));
    // The pure-Java utility gives -1 for the owner id.
    assertEquals(-1, util.getUID(target.getPath()));
    assertTrue(util.getFreeDiskSpaceN(tmp.getPath()) > 0);
    assertTrue(util.mkdir(new File(tmp, "m").getPath(), true));
    assertFalse(util.isNetworkPath(target.getPath()));
    // The root is its own mount path.
    assertEquals("/", util.getMountPath("/"));
  }

  @Test
  void nasListingAboveTheRootAndStatFallback() throws Exception {
    // An empty path lists one directory entry named rootPath.
    List root = NasFileSystem.list("");
    assertEquals(1, root.size());
    assertEquals(NasFileSystem.rootPath, ((ChildFile) root.get(0)).getName());
    assertTrue(((ChildFile) root.get(0)).isDirectory());
    assertTrue(NasFileSystem.list(new File(tmp, "none").getPath()).isEmpty());
    assertTrue(NasFileSystem.getFileStat(tmp.getPath()).isDir());
    File f = new File(tmp, "f");
    f.createNewFile();
    // Listing a regular file throws instead of returning an empty list.
    assertThrows(RuntimeException.class, () -> NasFileSystem.list(f.getPath()));
  }
}
