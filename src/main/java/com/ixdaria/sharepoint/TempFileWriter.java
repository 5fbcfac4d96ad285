/*
 * Base for writers that collect blocks in a temp file before a subclass task moves the data to the
 * target. Blocks are written at their offsets through a RandomAccessFileHandle opened on the first
 * write, closeWriter releases it, and getTask checks that the temp file exists, optionally
 * verifies it chunk by chunk against stored CRCs, and then asks the subclass for its task. The
 * temp file must be set, as the writer factory does, before the first block.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public abstract class TempFileWriter extends FileWriter2 {
   protected File tempFile = null;
   private RandomAccessFileHandle handle = null;

   protected TempFileWriter(RestoreContext context, RestoreFileInfo info) {
      super(context, info);
   }

   public boolean isIndirect() {
      return true;
   }

   /**
    * Deletes the temp file when the base class reports the file incomplete, so a partial temp file
    * is not kept.
    */
   public boolean isComplete() throws IOException {
      if (super.isComplete())
         return true;
      deleteTempFile();
      return false;
   }

   protected void deleteTempFile() {
      if (FileUtil.exists(tempFile))
         FileUtil.delete(tempFile);
   }

   public abstract File getOutputDirectory();

   public File getTempFile() {
      return tempFile;
   }

   public void setTempFile(File file) {
      tempFile = file;
   }

   protected void writeBlock(long offset, ChunkBuffer buffer) throws IOException {
      if (handle == null) {
         if (tempFile == null)
            throw new RuntimeException("[IndirectWriter.internalWrite] Temp output file path is NOT defined");
         // The handle is opened with the expected file size, which the native backend passes on
         // when opening.
         handle = new RandomAccessFileHandle(tempFile, fileInfo.getFileSize());
      }
      // Every block is positioned by its own offset, so blocks may arrive in any order.
      handle.seek(offset);
      if (!RestoreFileSet.skipWrite)
         handle.write(buffer.getBytes(), buffer.getOffset(), buffer.getLength());
      super.writeBlock(offset, buffer);
   }

   protected void updateCount(int bytes, int chunks) {
      fileSet.updateCount(bytes, chunks);
   }

   protected void closeWriter() throws IOException {
      if (handle != null) {
         handle.close();
         handle = null;
      }
   }

   public WriterTask getTask() {
      // A missing temp file is logged and yields no task instead of throwing.
      if (!FileUtil.exists(tempFile)) {
         fileSet.logException(new Exception("Temp file '" + tempFile.getPath() + "' not exist"));
         return null;
      } else {
         // Throws on a CRC mismatch, so no task is created for a bad file.
         verifyCrc(tempFile);
         return createTask(tempFile);
      }
   }

   protected abstract WriterTask createTask(File tempFile);

   /**
    * Runs only when verifyOutput is on and neither skipRead nor skipWrite is set. Walks the file's
    * chunk list in order, reading each chunk's bytes sequentially and matching its CRC; offsets
    * must be contiguous from 0 and end at totalSize. Example: chunks of 100 and 50 bytes must sit
    * at offsets 0 and 100, and totalSize must be 150.
    */
   private void verifyCrc(File file) {
      try {
         if (RestoreFileSet.verifyOutput && !RestoreFileSet.skipRead && !RestoreFileSet.skipWrite) {
            fileSet.logInfo("Verifying CRC... '" + file.getPath() + "' (" + totalSize + ")");
            ChunkBuffer buffer = new ChunkBuffer();
            FileInputStream stream = null;
            FileInfo handle = fileSet.resolveFileHandle((FileEntry) fileInfo);
            try {
               long offset = 0;
               while (handle.hasNext()) {
                  if (stream == null)
                     stream = new FileInputStream(file);
                  RestoreChunk chunk = handle.next();
                  if (offset != chunk.getOffset())
                     throw new Exception("Verifying CRC. Broken chunk at " + offset + " (" + totalSize + ")");
                  buffer.init(-1, chunk.getSize());
                  // A single read must return the whole chunk; a short read is reported as a
                  // failure.
                  int size = stream.read(buffer.getBytes(), buffer.getOffset(), buffer.getLength());
                  if (size != buffer.getLength())
                     throw new Exception("Verifying CRC. Fail to read verify chunk at " + offset + " " + size + " (" + buffer.getLength() + ")");
                  if (!Crc.matches(buffer.getBytes(), buffer.getOffset(), buffer.getLength(), chunk.getCrc()))
                     throw new Exception("Verifying CRC. CRC not match at " + offset);
                  offset += chunk.getSize();
               }
               if (offset != totalSize)
                  throw new Exception("Verifying CRC. Broken chunk at " + offset + " (" + totalSize + ")");
            } finally {
               // The completion message and the closes run even when verification throws.
               fileSet.logInfo("Verified CRC '" + file.getPath() + "'");
               handle.close();
               if (stream != null)
                  stream.close();
            }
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
