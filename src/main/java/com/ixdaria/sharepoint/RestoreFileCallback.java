/*
 * Callback that, for each finished file result, logs its status and then tells the owning file set
 * that the file's group has progressed.
 */
package com.ixdaria.sharepoint;

class RestoreFileCallback extends FileTaskCallback {
   final RestoreFileSet fileSet;

   RestoreFileCallback(RestoreFileSet fileSet) {
      this.fileSet = fileSet;
   }

   /**
    * Any result that is not a RestoreFileInfo is rejected with an exception, rethrown unchanged,
    * before the file set is touched.
    */
   protected void onResult(Object info) {
      try {
         if (!(info instanceof RestoreFileInfo))
            throw new Exception("RestoreFileInfo is expected");
         fileSet.logFileStatus((RestoreFileInfo) info);
         fileSet.restoreCompletedForGroup((RestoreFileInfo) info);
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
