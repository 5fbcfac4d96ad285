/*
 * Task that copies a finished temp file into the restore target's output stream, then finishes the
 * writer and deletes the temp file.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.io.BufferPool;
import com.ixdaria.afc.io.NetworkIO;
import com.ixdaria.afc.util.FileUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamCopyTask extends WriterTask {
   final TempFileStreamWriter writer;

   protected StreamCopyTask(TempFileStreamWriter writer) {
      this.writer = writer;
   }

   public void run() {
      try {
         writer.fileSet.logInfo("File is ready to write from '" + writer.tempFile.getPath() + "' to stream.");
         // start runs before the temp file is opened, while finish and the temp-file delete run in
         // the finally block even when the copy fails; a failure to close the input is only
         // logged.
         writer.start();
         FileInputStream stream = new FileInputStream(writer.tempFile);
         try {
            copyStream(writer, stream);
         } finally {
            try {
               stream.close();
            } catch (Throwable e) {
               writer.fileSet.logInfo(e.getMessage());
            }
            writer.finish();
            FileUtil.delete(writer.tempFile);
         }
      } catch (Throwable e) {
         writer.fileSet.logException(e);
      }
   }

   /**
    * Picks the output by target kind: a network path goes through NetworkIO, a StreamTarget is
    * opened with the expected file size, and any other target uses its own openStream. Copies in
    * reads of up to 64 KiB, checking cancellation before each write.
    */
   protected void copyStream(FileWriter2 writer, InputStream stream) throws RestoreFailedException, IOException {
      byte[] buffer = BufferPool.INSTANCE.allocate(65536);
      try {
         OutputStream output;
         if (PathUtil.isNetworkPath(writer.fileInfo.getPathString()))
            output = NetworkIO.openOutputStream(writer.fileInfo.target.getFile().getAbsolutePath());
         else if (writer.fileInfo.target instanceof StreamTarget)
            output = ((StreamTarget) writer.fileInfo.target).openStream(writer.fileInfo.getFileSize());
         else
            output = writer.fileInfo.target.openStream();
         try {
            int len;
            while ((len = stream.read(buffer)) != -1) {
               if (cancelled)
                  throw new RestoreFailedException(Messages.instance.getMessage("USER_INTERRUPTED"));
               output.write(buffer, 0, len);
               // Counts go to the writer parameter while progress reads this.writer; run passes
               // this.writer, so both names refer to the same writer there.
               writer.bytesWritten += len;
               writer.reportProgress(this.writer.bytesWritten, this.writer.totalSize);
            }
         } finally {
            output.close();
         }
      } finally {
         BufferPool.INSTANCE.release(buffer);
      }
   }
}
