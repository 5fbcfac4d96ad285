/*
 * Tracks one file inside a backup set buffer: its name, unique key, path, write position, running
 * CRC32, byte count, and the open random-access file used to write it. Entries are compared only
 * by key, so hashCode, equals, compareTo and NULL_SAFE_ORDER all agree. setFile and closeFile swap
 * or release the open file under the owning buffer's lock, and close files directly when there is
 * no owner. When debug is enabled and debugBraf is on, each close renames the file to a ".tmp1"
 * sibling and back, and logs whether the rename worked.
 */
package com.ixdaria.obs.core.bfs;

import com.ixdaria.afc.io.BufferedRandomAccessFile;
import com.ixdaria.obs.core.CoreSettings;
import com.ixdaria.obs.core.DebugSettings;

import java.io.Closeable;
import java.io.File;
import java.util.Comparator;
import java.util.zip.CRC32;

class BackupFileEntry implements Closeable, Comparable {
   /**
    * Sorts null before any entry and treats two nulls as equal. For example, [b, null, a] sorts to
    * [null, a, b].
    */
   public static final Comparator<BackupFileEntry> NULL_SAFE_ORDER = (first, second) -> {
      if (first == null) {
         return second == null ? 0 : -1;
      } else {
         if (second == null) {
            return 1;
         } else {
            return first.compareKey(second);
         }
      }
   };
   /**
    * Volatile so that readers on other threads see the latest total written by addBytes.
    */
   private volatile long totalBytes = 0L;
   /**
    * Stays -1 until setPathAndPosition supplies a real position.
    */
   volatile long position = -1L;
   String name;
   private String path;
   /**
    * The entry's only identity: equality, hashing and ordering all use it, so it must be non-null.
    */
   private final String key;
   CRC32 checksum;
   BufferedRandomAccessFile randomAccessFile;
   int useCount = 0;
   BackupSetBuffer owner;

   public BackupFileEntry(BackupSetBuffer owner, String name, String key, String path, CRC32 checksum) {
      this.owner = owner;
      this.name = name;
      this.key = key;
      this.path = path;
      this.checksum = checksum;
   }

   public final void setPathAndPosition(String path, long position) {
      this.path = path;
      this.position = position;
   }

   public final String getName() {
      return this.name;
   }

   public final String getKey() {
      return this.key;
   }

   /**
    * Without an owner, the incoming file is closed at once and never stored. With an owner, any
    * file already held is flushed and closed immediately (closeNow true) before the new file is
    * kept. All of this runs under owner.lock, so concurrent swaps on the same buffer do not
    * interleave.
    */
   public void setFile(BufferedRandomAccessFile file) {
      if (this.owner == null) {
         file.close(false);
         if (DebugSettings.debugBraf && CoreSettings.isDebugEnabled()) {
            try {
               if (file.getFile() != null) {
                  // Renaming to a sibling ".tmp1" name and back shows in the log whether the
                  // closed file can still be renamed.
                  String tempPath = file.getFile().getPath() + ".tmp1";
                  File tempFile = new File(tempPath);
                  file.getFile().renameTo(tempFile);
                  if (tempFile.exists()) {
                     CoreSettings.log(
                        "setting braf. bsb is null. Closing BRAF " + file.getFile().getPath() + ", rename completed"
                     );
                     tempFile.renameTo(file.getFile());
                  } else {
                     CoreSettings.log(
                        "setting braf. bsb is null. Closing BRAF " + file.getFile().getPath() + ", rename failed"
                     );
                  }
               } else {
                  CoreSettings.log("setting braf. bsb is null. braf.getFile() is null");
               }
            } catch (Exception e) {
               CoreSettings.log(
                  "setting braf. bsb is null. Exception when renaming file "
                     + file.getFile().getPath()
                     + ", "
                     + e.getMessage()
               );
            }
         }

         return;
      }

      synchronized(this.owner.lock) {
         if (this.randomAccessFile != null) {
            if (DebugSettings.debugBraf && CoreSettings.isDebugEnabled()) {
               CoreSettings.log("setting BRAF. Closing BRAF " + this.randomAccessFile.getFile().getPath());
            }

            this.closeFile(true);
         }

         this.randomAccessFile = file;
      }
   }

   /**
    * With an owner and closeNow true, the file is flushed and closed here. With closeNow false, it
    * goes back to the owner through releaseFile with RELEASE_SYNC. In both cases the reference is
    * cleared under owner.lock, so the entry no longer holds the file.
    */
   public void closeFile(boolean closeNow) {
      // Without an owner, the held file is closed but the field keeps its reference.
      if (this.owner == null) {
         if (this.randomAccessFile != null) {
            this.randomAccessFile.close(false);
            if (DebugSettings.debugBraf && CoreSettings.isDebugEnabled()) {
               try {
                  if (this.randomAccessFile.getFile() != null) {
                     String tempPath = this.randomAccessFile.getFile().getPath() + ".tmp1";
                     File tempFile = new File(tempPath);
                     this.randomAccessFile.getFile().renameTo(tempFile);
                     if (tempFile.exists()) {
                        CoreSettings.log(
                           "bsb is null. Closing BRAF " + this.randomAccessFile.getFile().getPath() + ", rename completed"
                        );
                        tempFile.renameTo(this.randomAccessFile.getFile());
                     } else {
                        CoreSettings.log(
                           "bsb is null. Closing BRAF " + this.randomAccessFile.getFile().getPath() + ", rename failed"
                        );
                     }
                  } else {
                     CoreSettings.log("bsb is null. braf.getFile() is null");
                  }
               } catch (Exception e) {
                  CoreSettings.log(
                     "Exception when renaming file "
                        + this.randomAccessFile.getFile().getPath()
                        + ", "
                        + e.getMessage()
                  );
               }
            }
         }

         return;
      }

      synchronized(this.owner.lock) {
         if (this.randomAccessFile != null) {
            if (closeNow) {
               // Flushes before closing so that buffered writes are written out first.
               this.randomAccessFile.flush(true);
               this.randomAccessFile.close(false);
               if (DebugSettings.debugBraf && CoreSettings.isDebugEnabled()) {
                  try {
                     if (this.randomAccessFile.getFile() != null) {
                        String tempPath = this.randomAccessFile.getFile().getPath() + ".tmp1";
                        File tempFile = new File(tempPath);
                        this.randomAccessFile.getFile().renameTo(tempFile);
                        if (tempFile.exists()) {
                           CoreSettings.log("Closing BRAF " + this.randomAccessFile.getFile().getPath() + ", rename completed");
                           tempFile.renameTo(this.randomAccessFile.getFile());
                        } else {
                           CoreSettings.log("Closing BRAF " + this.randomAccessFile.getFile().getPath() + ", rename failed");
                        }
                     } else {
                        CoreSettings.log("Closing BRAF, braf.getFile() is null");
                     }
                  } catch (Exception e) {
                     CoreSettings.log(
                        "Exception when renaming file " + this.randomAccessFile.getFile().getPath() + ", " + e.getMessage()
                     );
                  }
               }
            } else {
               this.owner.releaseFile(this.randomAccessFile, BackupSetBuffer.RELEASE_SYNC);
            }
         }

         this.randomAccessFile = null;
      }
   }

   public final void addBytes(long bytes) {
      this.totalBytes += bytes;
   }

   public final long getTotalBytes() {
      return this.totalBytes;
   }

   /**
    * The hash comes from the key alone, matching equals, so two entries with the same key count as
    * one in hash sets and maps.
    */
   @Override
   public int hashCode() {
      return this.key.hashCode();
   }

   @Override
   public boolean equals(Object other) {
      if (!(other instanceof BackupFileEntry)) {
         return false;
      } else {
         BackupFileEntry entry = (BackupFileEntry)other;
         return this.compareKey(entry) == 0;
      }
   }

   /**
    * A null argument returns 1, so this entry sorts after null, matching NULL_SAFE_ORDER.
    */
   public int compareKey(BackupFileEntry other) {
      if (other == null) {
         return 1;
      } else {
         return this.key.compareTo(other.key);
      }
   }

   /**
    * Closes the held file directly without taking owner.lock, and swallows any Throwable so that
    * closing never fails the caller.
    */
   @Override
   public void close() {
      try {
         if (this.randomAccessFile != null) {
            this.randomAccessFile.close();
         }
      } catch (Throwable e) {
      }
   }

   /**
    * An argument that is not a BackupFileEntry throws ClassCastException.
    */
   @Override
   public int compareTo(Object other) {
      return this.compareKey((BackupFileEntry)other);
   }
}
