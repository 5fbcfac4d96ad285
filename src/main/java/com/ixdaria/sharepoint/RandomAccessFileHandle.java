/*
 * Opens a file for random-access writing through one of three backends and routes seek, write and
 * close to whichever one was opened. Mode 2 uses the native file API on Windows and falls back to
 * mode 1 elsewhere; mode 1 uses RandomAccessFile; any other mode uses an NIO byte channel. Exactly
 * one of handle, raFile and channel is set after construction.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.NativeFileAccess;
import com.ixdaria.afc.util.NativeUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class RandomAccessFileHandle {
   /**
    * Read once at class load; when non-empty, the property overrides the mode passed to the
    * constructor.
    */
   private static final String rafMode = System.getProperty("CdcRestore.raf.mode");
   /**
    * Native handle from fileApi; zero means no native file is open.
    */
   private long handle = 0;
   private NativeFileAccess fileApi = null;
   private SeekableByteChannel channel = null;
   private RandomAccessFile raFile = null;
   /**
    * Size passed to the native open; close moves the file position here before closing.
    */
   private long reservedSize = 0;
   private String filePath;

   public RandomAccessFileHandle(File file, long size) throws IOException {
      // Defaults to mode 2, the native backend on Windows.
      this(file, 2, size);
   }

   public RandomAccessFileHandle(File file, int rafMode, long size) throws IOException {
      if (file == null)
         throw new RuntimeException("[RandomAccessFileWriteHandle] File is NULL");

      FileUtil.prepare(file);

      filePath = file.getAbsolutePath();
      int mode = rafMode;
      // A null property also reaches the parse, whose failure is ignored and leaves the passed
      // mode in place.
      if (!"".equals(RandomAccessFileHandle.rafMode)) {
         try {
            mode = Integer.parseInt(System.getProperty("CdcRestore.raf.mode"));
         } catch (Throwable ignore) {
         }
      }
      if (2 == mode) {
         if (OsInfo.isWindows) {
            if (fileApi == null)
               fileApi = NativeUtil.getFileAccess();
            int accessMode = 0xC0000000; // GENERIC_READ | GENERIC_WRITE
            int attributes = 0x10000000; // FILE_FLAG_RANDOM_ACCESS
            // A zero size opens without a size and leaves reservedSize at 0, so close seeks to
            // position 0.
            if (size == 0) {
               handle = fileApi.open(file.getAbsolutePath(), accessMode, attributes);
            } else {
               handle = fileApi.open(file.getAbsolutePath(), accessMode, 2, attributes, size);
               reservedSize = size;
            }
            return;
         }
         mode = 1;
      }
      // Mode 1, or mode 2 off Windows, uses RandomAccessFile in read-write mode; other modes open
      // a channel that creates the file when missing.
      if (1 == mode)
         raFile = new RandomAccessFile(file, "rw");
      else
         channel = Files.newByteChannel(Paths.get(file.getAbsolutePath()), StandardOpenOption.CREATE, StandardOpenOption.READ, StandardOpenOption.WRITE);
   }

   /**
    * Closes whichever backend is open and clears it, so a second call does nothing.
    */
   public void close() throws IOException {
      if (channel != null) {
         channel.close();
         channel = null;
      }
      if (handle != 0) {
         fileApi.seek(handle, reservedSize);
         fileApi.closeFile(handle);
         handle = 0;
      }
      if (raFile != null) {
         raFile.close();
         raFile = null;
      }
   }

   /**
    * Throws when no backend is open, for example after close.
    */
   public void seek(long offset) throws IOException {
      if (channel != null)
         channel.position(offset);
      else if (handle != 0)
         fileApi.seek(handle, offset);
      else if (raFile != null)
         raFile.seek(offset);
      else
         throw new RuntimeException("[RandomAccessFileHandle] File handle is not defined");
   }

   public void write(byte[] data, int offset, int size) throws IOException {
      if (channel != null) {
         ByteBuffer buffer = ByteBuffer.wrap(data, offset, size);
         channel.write(buffer);
      } else if (handle != 0)
         fileApi.write(handle, data, offset, size);
      else if (raFile != null)
         raFile.write(data, offset, size);
      else
         throw new RuntimeException("[RandomAccessFileHandle] File handle is not defined");
   }

   /**
    * Runs the same FileUtil.prepare step as the constructor, then calls FileUtil.create on the
    * file.
    */
   public static void prepareFile(File file) throws IOException {
      if (file == null)
         throw new RuntimeException("[RandomAccessFileWriteHandle.createWritableRestoreFile] File is NULL");

      FileUtil.prepare(file);
      FileUtil.create(file);
   }
}
