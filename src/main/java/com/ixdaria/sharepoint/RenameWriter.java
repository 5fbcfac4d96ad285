/*
 * Writer that assembles the restored file in a temp file and then renames it onto the target path,
 * either at once or through a RenameTask when the file set still reports a temp file for the
 * target.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.util.FileUtil;

import java.io.File;
import java.io.IOException;

public class RenameWriter extends TempFileWriter {
   public RenameWriter(RestoreContext context, RestoreFileInfo info) {
      super(context, info);
   }

   /**
    * Always true here; renameToTarget checks the TempFileWriter result instead, which deletes the
    * temp file when incomplete.
    */
   public boolean isComplete() {
      return true;
   }

   public File getOutputDirectory() {
      File file = fileInfo.target.getFile();
      return file != null ? file.getParentFile() : null;
   }

   /**
    * Bytes are counted after the temp-file write succeeds, and progress is reported against
    * totalSize.
    */
   protected void writeBlock(long offset, ChunkBuffer buffer) throws IOException {
      super.writeBlock(offset, buffer);
      bytesWritten += buffer.getLength();
      reportProgress(bytesWritten, totalSize);
   }

   protected WriterTask createTask(File file) {
      File dest = fileInfo.target.getFile();
      fileSet.logInfo("File is ready to rename from '" + file.getPath() + "' to '" + dest.getPath() + "'");
      // Returning null means the rename already happened and no task is queued.
      if (!fileSet.isTempFileExist(dest)) {
         renameToTarget(file);
         return null;
      } else {
         return new RenameTask(this, dest, file);
      }
   }

   /**
    * Does nothing when the base check finds the file incomplete; otherwise wraps the rename in
    * start and finish and throws when the rename fails.
    */
   final void renameToTarget(File file) {
      try {
         if (super.isComplete()) {
            start();
            File dest = fileInfo.target.getFile();
            if (!FileUtil.rename(file, dest))
               throw new Exception("Fail to rename file to '" + dest.getAbsolutePath() + "'");
            finish();
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   // Rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
      throw (T) e;
   }
}
