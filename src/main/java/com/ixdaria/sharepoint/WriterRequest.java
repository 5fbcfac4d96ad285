/*
 * Parameter to the writer cache: the entry to restore and its temp output file, filled in later
 * when null.
 */
package com.ixdaria.sharepoint;

import java.io.File;

public class WriterRequest extends CacheParam {
   FileEntry info;
   File outputFile;

   public WriterRequest(FileEntry info, File output) {
      this.info = info;
      outputFile = output;
   }
}
