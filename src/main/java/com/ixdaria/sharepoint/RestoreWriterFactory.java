/*
 * Cache of file writers keyed by string, which builds each writer from a WriterRequest when the
 * cache creates an entry.
 */
package com.ixdaria.sharepoint;

import java.io.File;
import java.io.IOException;

public abstract class RestoreWriterFactory extends FileHandleCache {
   public RestoreWriterFactory(int maxSize) {
      super(maxSize);
   }

   protected FileWriter2 openWriter(String key, long timeout, WriterRequest request) throws IOException {
      // A temp-file writer gets the request's output file, created here on first open and kept on
      // the request so later opens reuse the same temp file.
      FileWriter2 writer = createWriter(request.info);
      if (writer instanceof TempFileWriter) {
         if (request.outputFile == null)
            request.outputFile = createTempFile((TempFileWriter) writer);
         ((TempFileWriter) writer).setTempFile(request.outputFile);
      }
      return writer;
   }

   protected abstract FileWriter2 createWriter(FileEntry info) throws IOException;

   protected abstract File createTempFile(TempFileWriter writer) throws IOException;

   protected CacheEntry createEntry(String key, long timeout, CacheParam param) throws IOException {
      return openWriter(key, timeout, (WriterRequest) param);
   }
}
