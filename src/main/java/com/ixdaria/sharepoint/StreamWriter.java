/*
 * Writes restored blocks straight to the target's output stream, which requires blocks in order
 * with no gaps.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.io.NetworkIO;

import java.io.IOException;
import java.io.OutputStream;

public class StreamWriter extends FileWriter {
   private OutputStream stream = null;
   private long writeOffset = 0;

   public StreamWriter(RestoreContext context, RestoreFileInfo info) {
      super(context, info);
   }

   public boolean isIndirect() {
      return false;
   }

   protected void writeBlock(long offset, ChunkBuffer buffer) {
      try {
         // Example: after blocks of 100 and 50 bytes writeOffset is 150, so only offset 150 is
         // accepted next.
         if (offset != writeOffset)
            throw new Exception("Un-expected write offset (" + offset + ", " + writeOffset + ")");
         // The output is opened lazily on the first block, with start called first; target
         // selection matches StreamCopyTask.
         if (stream == null) {
            start();
            if (PathUtil.isNetworkPath(fileInfo.getPathString()))
               stream = NetworkIO.openOutputStream(fileInfo.target.getFile().getAbsolutePath());
            else if (fileInfo.target instanceof StreamTarget)
               stream = ((StreamTarget) fileInfo.target).openStream(fileInfo.getFileSize());
            else
               stream = fileInfo.target.openStream();
         }
         // With skipWrite set the bytes are dropped but writeOffset still advances, keeping the
         // order check consistent.
         if (!RestoreFileSet.skipWrite)
            stream.write(buffer.getBytes(), buffer.getOffset(), buffer.getLength());
         writeOffset += buffer.getLength();
         super.writeBlock(offset, buffer);
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   /**
    * finish runs only if a stream was opened, so a writer that received no blocks does not finish
    * here.
    */
   protected void closeWriter() throws IOException {
      if (stream != null) {
         stream.close();
         stream = null;
         finish();
      }
   }

   /**
    * No deferred task, since the data is already written to the target.
    */
   public WriterTask getTask() {
      return null;
   }

   // Rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
      throw (T) e;
   }
}
