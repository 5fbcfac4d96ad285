/*
 * Background task that waits, polling every 500 ms, until the target file no longer exists, then
 * has its RenameWriter rename the temp file onto it.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.util.FileUtil;

import java.io.File;

class RenameTask extends WriterTask {
   final File targetFile;
   final File tempFile;
   final RenameWriter owner;

   RenameTask(RenameWriter owner, File targetFile, File tempFile) {
      this.owner = owner;
      this.targetFile = targetFile;
      this.tempFile = tempFile;
   }

   public void run() {
      try {
         // The cancelled flag is checked on each pass, so cancelling ends the wait with a
         // user-interrupted error.
         while (FileUtil.exists(targetFile)) {
            if (cancelled)
               throw new RestoreFailedException(Messages.instance.getMessage("USER_INTERRUPTED"));
            owner.fileSet.logInfo("Wait to rename file from '" + tempFile.getPath() + "' to '" + targetFile.getPath() + "'");
            Thread.sleep(500);
         }
         owner.renameToTarget(tempFile);
      } catch (Throwable e) {
         owner.fileSet.logException(e);
      }
   }
}
