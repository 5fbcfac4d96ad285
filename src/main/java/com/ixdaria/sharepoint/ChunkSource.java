/*
 * Reads chunk payloads out of a backing stream through one large pooled buffer and hands each
 * chunk, run through a subclass-supplied wrapper, to a ChunkBuffer. extractChunkData is the entry
 * point: it calls ensureBuffered, which opens the stream lazily via openStream, skips forward and
 * calls fillBuffer to load or slide the buffered window, and then reads the chunk's slice through
 * wrapStream. bufferOffset and bufferLength describe that window in stream coordinates and are
 * shared by these methods. Chunk starts must arrive in non-decreasing order, since the stream only
 * moves forward.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.io.BufferPool;
import com.ixdaria.afc.io.CipherStreamFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class ChunkSource {
   protected ProgressMonitor progressMonitor;
   protected FileSource2 context;
   /**
    * Opened on first use by ensureBuffered and kept open across chunks until close.
    */
   protected SeekableStream stream = null;
   /**
    * 64 MiB (65536 << 10 bytes) taken from BufferPool on first access and given back in close.
    */
   private byte[] largeBuffer = null;
   /**
    * Stream position of largeBuffer[0]; the window holds stream bytes [bufferOffset, bufferOffset
    * + bufferLength).
    */
   protected long bufferOffset = 0;
   protected int bufferLength = 0;
   private boolean closed = false;

   public ChunkSource(ProgressMonitor progressMonitor, FileSource2 context) {
      this.progressMonitor = progressMonitor;
      this.context = context;
   }

   private byte[] getLargeBuffer() {
      if (largeBuffer == null)
         largeBuffer = BufferPool.INSTANCE.allocate(65536 << 10);
      return largeBuffer;
   }

   public abstract String describe();

   public abstract String getName();

   public abstract long getKey();

   /**
    * Whether the decoded chunks are kept for other files (unless the source is not opened).
    */
   public abstract boolean isCacheRequired(boolean ignoreOpen);

   public abstract long getSize();

   public abstract boolean prepare(boolean decrypted);

   /**
    * When true, a fresh window is filled up to the full buffer length; a subclass returning false
    * loads only the requested chunk.
    */
   protected boolean readsWholeBuffer() {
      return true;
   }

   /**
    * Closing can be repeated; the pooled buffer is released on every call.
    */
   public void close() throws IOException {
      // The stream is closed only once, and extractChunkData refuses to run after this flag is
      // set.
      if (!closed) {
         if (stream != null) {
            stream.close();
            stream = null;
         }
         closed = true;
      }
      if (largeBuffer != null) {
         BufferPool.INSTANCE.release(largeBuffer);
         largeBuffer = null;
      }
   }

   protected abstract SeekableStream openStream(ChunkHeader header, String key) throws IOException, InterruptedException;

   protected abstract InputStream wrapStream(InputStream stream, ChunkHeader header, String key) throws IOException, InterruptedException;

   /**
    * Returns the position in buffer after the last byte written, that is buffer.getOffset() plus
    * the bytes read. Any exception, checked or not, propagates unchanged through sneakyThrow.
    */
   public int extractChunkData(ChunkHeader header, String key, ChunkBuffer buffer) {
      InputStream chunkStream = null;
      try {
         try {
            if (closed)
               throw new RuntimeException("[AbstractSource.extractChunkData] Source is closed already");
            long offset = header.getStart();
            int size = header.getLength();
            // Data before the window cannot be reread, because the stream never moves backwards.
            if (offset < bufferOffset)
               throw new Exception("Un-expected data block start. Expected=" + offset + " (" + size + "), Current=" + bufferOffset + " (" + bufferLength + "), " + describe());

            ensureBuffered(header, key);
            // Example: a window at 1000 with length 4000 covers up to 5000, so a chunk at 1500 of
            // 200 bytes passes, ending at 1700.
            if (offset > bufferOffset + bufferLength || offset + size > bufferOffset + bufferLength)
               throw new Exception("Un-expected data block range. Expected=" + offset + " (" + size + "), Current=" + bufferOffset + " (" + bufferLength + "), " + describe());

            // With the example above, the slice starts at index 500 of the buffer and spans 200
            // bytes.
            chunkStream = wrapStream(new ByteArrayInputStream(getLargeBuffer(), (int) (offset - bufferOffset), size), header, key);
            int readPos = buffer.getOffset();
            int length = buffer.getLength() - readPos;
            // Reading stops when the target buffer is full or the wrapped stream ends, so a
            // wrapper that changes the data size is tolerated.
            while (length > 0) {
               int read = chunkStream.read(buffer.getBytes(), readPos, length);
               if (read == -1)
                  break;
               readPos += read;
               length -= read;
            }
            buffer.flip();
            return readPos;
         } finally {
            if (chunkStream != null)
               chunkStream.close();
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   public boolean verifyChunkCrc(ChunkBuffer buffer, RestoreChunk chunk) {
      return Crc.matches(buffer.getBytes(), buffer.getOffset(), buffer.getLength(), chunk.getCrc());
   }

   public abstract ChunkReader getChunk() throws RestoreException;

   /**
    * Makes sure the header's bytes [start, start + length) are in the window, either by seeking
    * and refilling or by keeping the buffered tail and appending to it.
    */
   protected void ensureBuffered(ChunkHeader header, String key) {
      try {
         byte[] buffer = getLargeBuffer();
         long offset = header.getStart();
         int size = header.getLength();

         // An empty window, or a chunk starting past its end, discards the old contents.
         if (bufferLength == 0 || offset > bufferOffset + bufferLength) {
            if (stream == null)
               stream = openStream(header, key);
            // The skip is relative to the current stream position, so this is a forward seek; a
            // short skip is an error.
            long skip = offset - stream.position();
            if (stream.skip(skip) != skip)
               throw new Exception("Fail to seek target position. Expected=" + offset + ", Current=" + stream.position() + ", " + describe());
            fillBuffer(offset, 0, readsWholeBuffer() ? buffer.length : size);
         } else if (offset + size > bufferOffset + bufferLength) {
            // Move the unread tail to the front before reading the rest of the block
            int off = (int) (offset - bufferOffset);
            int len = bufferLength - off;
            System.arraycopy(buffer, off, buffer, 0, len);
            fillBuffer(offset, len, size);
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   /**
    * Resets the window to start at offset with start bytes already present, then reads until
    * headerLength bytes are held or the stream ends; a short window is caught later by the range
    * check in extractChunkData.
    */
   private void fillBuffer(long offset, int start, int headerLength) throws IOException, InterruptedException {
      byte[] buffer = getLargeBuffer();
      bufferOffset = offset;
      bufferLength = start;
      while (bufferLength < headerLength) {
         // Checked before every read so a long fill can be cancelled; each read's byte count is
         // reported to the monitor.
         if (progressMonitor.isInterrupted())
            throw new InterruptedException();
         int len = stream.read(buffer, bufferLength, headerLength - bufferLength);
         if (len == -1)
            break;
         bufferLength += len;
         progressMonitor.update(len);
      }
      if (progressMonitor.isDebugEnabled())
         progressMonitor.logVerbose("[" + hashCode() + "][AbstractSource.fillBuffer] " + describe() + ", [ox = " + bufferOffset + ", len = " + bufferLength + "]");
   }

   public FileSource2 getContext() {
      return context;
   }

   /**
    * An empty cipherEncAlgo returns the stream as is; otherwise the stream is wrapped in the input
    * stream CipherStreamFactory creates with a 65536 size argument, and the key is set only when
    * cipherKey is non-null.
    */
   protected static InputStream wrapWithCipher(InputStream stream, String cipherEncAlgo, String cipherKey) throws IOException, InterruptedException {
      if ("".equalsIgnoreCase(cipherEncAlgo))
         return stream;

      CipherStreamFactory cipher = new CipherStreamFactory();
      cipher.setAlgorithm(cipherEncAlgo);
      if (cipherKey != null)
         cipher.setKey(cipherKey);

      stream = cipher.createInputStream(stream, 65536);
      return stream;
   }

   // Rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
      throw (T) e;
   }
}
