/*
 * Iterates over the backup files of a backup file set by delegating hasNext, next and remove
 * straight to the wrapped iterator. release returns the buffer state to the set through
 * BackupFileSet.release.
 */
package com.ixdaria.obs.core.bfs;

import com.ixdaria.afc.bfs.BackupFile;

import java.util.Iterator;

public class BackupFileIterator implements Iterator {
   final BackupFileSet batch;
   private BackupSetBuffer state;
   private Iterator<BackupFile> delegate;

   public BackupFileIterator(BackupFileSet batch, BackupSetBuffer state, Iterator delegate) {
      this.batch = batch;
      this.state = state;
      this.delegate = delegate;
   }

   public void release() {
      this.batch.release(this.state);
   }

   @Override
   public boolean hasNext() {
      return this.delegate.hasNext();
   }

   public BackupFile nextFile() {
      return this.delegate.next();
   }

   @Override
   public void remove() {
      this.delegate.remove();
   }

   @Override
   public Object next() {
      return this.nextFile();
   }
}
