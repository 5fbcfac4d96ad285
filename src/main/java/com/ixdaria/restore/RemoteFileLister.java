/*
 * Restore file set that opens readers through a supplied FileSource and picks a writer per item:
 * AlternateItemWriter when the wrapper is alternate, StandardItemWriter otherwise. restoreData
 * only reports whether the restorer's file filter accepts the entry and ignores the chunk
 * argument. Each created writer triggers completeFileSet for its item's file set.
 */
package com.ixdaria.restore;

import java.io.IOException;

public class RemoteFileLister
  extends RestoreFileSet2
{
  protected FileSource source;
  
  public RemoteFileLister(FileSource source, RestoreContext context)
  {
    super(context);
    this.source = source;
  }
  
  @Override
  public boolean restoreData(FileEntry fileEntry, ChunkEntry destroy)
  {
    return this.context.getRestorer().fileFilter.accept(fileEntry);
  }
  
  @Override
  protected RestoreFileSet createReader(FileEntry fileEntry) throws IOException
  {
    return this.source.openFile(fileEntry);
  }
  
  @Override
  protected FileWriter2 createWriter(RestoreItemWrapper wrapper)
  {
    if (wrapper.isAlternate()) {
      return new AlternateItemWriter(this.streamOpener, wrapper);
    }
    return new StandardItemWriter(this.streamOpener, wrapper);
  }
  
  @Override
  protected void onWriterCreated(RestoreItemWrapper itemSelector)
  {
    this.context.getRestorer().completeFileSet(itemSelector.getFileSet());
  }
}
