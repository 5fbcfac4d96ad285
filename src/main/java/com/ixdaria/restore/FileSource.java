/*
 * Single-method contract that opens a FileEntry as a RestoreFileSet and may throw IOException.
 */
package com.ixdaria.restore;

import java.io.IOException;

public abstract interface FileSource
{
  public abstract RestoreFileSet openFile(FileEntry paramFileEntry)
    throws IOException;
}
