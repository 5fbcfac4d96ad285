/*
 * Lists a real temporary folder through an empty anonymous subclass of FolderIterator and collects
 * what next() returns. It checks that a missing folder yields nothing, and that next() throws once
 * the entries run out. It also checks that building the native iterator fails.
 */
package com.ixdaria.ani.fsutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Folder listing through the Java fallback; the native iterators need the absent FileSysUtil. */
class FolderIteratorTest {

  @TempDir
  File tmp;

  @Test
  void javaFallbackListsEntryNames() throws Exception {
    new File(tmp, "b.txt").createNewFile();
    new File(tmp, "a").mkdir();

    // The trailing braces make an anonymous subclass, so this also works if FolderIterator is
    // abstract.
    FolderIterator it = new FolderIterator(tmp.getPath(), false) { };
    List<Object> names = new ArrayList<Object>();
    while (it.hasNext()) {
      names.add(it.next());
    }
    // Listing order is not fixed, so the names are sorted before they are compared.
    Collections.sort((List) names);
    assertEquals(List.of("a", "b.txt"), names);
    assertThrows(NoSuchElementException.class, it::next);
  }

  @Test
  void missingFolderIsEmptyAndNativeListingNeedsItsLibrary() {
    FolderIterator it = new FolderIterator(new File(tmp, "none").getPath(), false) { };
    assertFalse(it.hasNext());
    assertThrows(NoSuchElementException.class, it::next);

    // Throwable is asserted so that an Error, such as a failed native link, counts as well as an
    // exception.
    assertThrows(Throwable.class, () -> new FolderIteratorNix(tmp.getPath()));
  }
}
