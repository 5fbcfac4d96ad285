/*
 * Temp-file writer whose deferred task streams the completed temp file to the target through
 * StreamCopyTask, reporting progress by bytes written.
 */
package com.ixdaria.sharepoint;

import java.io.File;
import java.io.IOException;

public class TempFileStreamWriter extends TempFileWriter {
   private long offset = 0;

   public TempFileStreamWriter(RestoreContext context, RestoreFileInfo info) {
      super(context, info);
   }

   /**
    * No output directory, since the result goes to a stream, not to a file path.
    */
   public File getOutputDirectory() {
      return null;
   }

   protected void writeBlock(long offset, ChunkBuffer buffer) throws IOException {
      super.writeBlock(offset, buffer);
      // The running total includes the block just written; reset moves it back to index.
      this.offset += buffer.getLength();
      reportProgress(this.offset, totalSize);
   }

   /**
    * Progress restarts at index, and the base class is reset to the same index and sub-index.
    */
   public void reset(long index, long subindex) {
      offset = index;
      super.reset(index, subindex);
   }

   protected StreamCopyTask createStreamTask(File file) {
      return new StreamCopyTask(this);
   }

   protected WriterTask createTask(File file) {
      return createStreamTask(file);
   }
}
