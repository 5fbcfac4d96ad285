/*
 * Uploads a stream from a StreamHandle through the owner's storage client and, on success, records
 * a cache entry for the file in the owner's index. run reads the stream in chunkSize chunks with
 * readChunk, which also reports end of stream and each chunk's MD5. A stream that fits one chunk
 * goes through a single upload; a longer one goes part by part within an upload session.
 * uploadStream and uploadPart both check the owner's cancel state and retry under a RetryPolicy.
 * The first failure is kept and passed to the handle, and the source stream is finished on every
 * path.
 */
package com.ixdaria.cloud;

import com.ixdaria.afc.io.BufferPool;
import com.ixdaria.afc.io.BufferedFilterInputStream;
import com.ixdaria.afc.io.StreamHandle;
import com.ixdaria.afc.util.HashAlgorithm;
import com.ixdaria.afc.util.RetryPolicy;
import com.ixdaria.afc.util.RetryableException;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.afc.util.WakeableTask;
import lombok.SneakyThrows;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class StreamCacheTask implements WakeableTask {
    private SourceStream source;

    /**
     * Holds the first failure seen in run; later throwables do not replace it.
     */
    private IOException error;

    private String ownerId;

    private String filePath;

    private String localPath;

    private StreamHandle file;

    /**
     * A zero value sends the stream down the chunked path, as does any size above chunkSize.
     */
    private long expectedSize;

    /**
     * When set for a small stream, the source is uploaded directly under this checksum, with no
     * buffering or length check.
     */
    private String checksum;

    final FileCache owner;

    StreamCacheTask(FileCache owner, String ownerId, String filePath, String localPath, StreamHandle file, long expectedSize, String checksum) {
        this.owner = owner;
        this.error = null;
        this.ownerId = ownerId;
        this.filePath = filePath;
        this.localPath = localPath;
        this.file = file;
        this.source = new SourceStream(file.getStream());
        this.expectedSize = expectedSize;
        this.checksum = checksum;
    }

    // Wakes up a pending retry wait on this task.
    @Override
    public void wakeUp() {
        synchronized (this) {
            notify();
        }
    }

    // Fills the buffer, then peeks ahead to tell whether the stream has ended.
    private ReadResult readChunk(InputStream stream, byte[] buffer) throws IOException {
        boolean eof = false;
        int total = 0;
        do {
            // A single read may return fewer bytes than asked, so the loop continues until the
            // buffer is full or the stream ends.
            int read = stream.read(buffer, total, buffer.length - total);
            if (read == -1) {
                eof = true;
                break;
            }
            total += read;
        } while (total < buffer.length);
        byte[] peek = new byte[1024];
        // A full buffer may end exactly at end of stream, so up to 1024 bytes are read past a mark
        // and then reset. For example, with a 4 MiB chunkSize and a 4 MiB stream, the peek returns
        // -1, eof becomes true and run makes one upload instead of opening a session.
        if (!eof && total == buffer.length) {
            stream.mark(1024);
            int peeked = stream.read(peek, 0, peek.length);
            if (peeked == -1) {
                eof = true;
            } else {
                stream.reset();
            }
        }
        // The hash covers only the first total bytes, not any stale tail of a reused buffer.
        String md5 = HexEncoder.encode(StringUtil.digest(buffer, 0, total, HashAlgorithm.MD5));
        return new ReadResult(this, total, eof, md5);
    }

    @Override
    public void run() {
        // This byte count becomes the size stored in the cache entry's metadata.
        long uploaded = 0L;
        SourceStream input = this.source;
        try {
            int length;
            String md5;
            boolean eof;
            byte[] buffer;
            // For example, expectedSize 1000 with a 5 MiB chunkSize takes this single-upload path.
            if (0L != this.expectedSize && this.expectedSize <= this.owner.chunkSize) {
                if (this.checksum == null) {
                    // Without a given checksum, the data is buffered so its MD5 can be computed
                    // and its length checked against the declared size.
                    buffer = BufferPool.SHARED.acquire(this.owner.chunkSize);
                    try {
                        ReadResult result = readChunk(input, buffer);
                        // The read must hit end of stream and yield exactly expectedSize bytes,
                        // so a stream longer or shorter than declared fails here.
                        if (!result.eof || result.length != this.expectedSize)
                            throw new CacheException("Read InputStream result does not match with lExpectedSized");
                        // A ByteArrayInputStream supports mark and reset, which uploadStream needs
                        // in order to retry.
                        ByteArrayInputStream stream = new ByteArrayInputStream(buffer, 0, result.length);
                        try {
                            uploadStream(stream, (int) this.expectedSize, result.md5);
                        } finally {
                            stream.close();
                        }
                    } finally {
                        BufferPool.SHARED.release(buffer);
                    }
                } else {
                    // Here retries happen only if the source itself supports mark.
                    uploadStream(this.source, (int) this.expectedSize, this.checksum);
                }
                uploaded = this.expectedSize;
            } else {
                // The BufferedInputStream gives readChunk the mark and reset its peek depends on.
                BufferedInputStream buffered = new BufferedInputStream(input);
                buffer = BufferPool.SHARED.acquire(this.owner.chunkSize);
                try {
                    ReadResult first = readChunk(buffered, buffer);
                    length = first.length;
                    eof = first.eof;
                    md5 = first.md5;
                    // The whole stream fitted in the first chunk, so no upload session is needed.
                    if (eof) {
                        ByteArrayInputStream stream = new ByteArrayInputStream(buffer, 0, length);
                        uploadStream(stream, length, md5);
                        uploaded = length;
                    } else {
                        // Larger streams are uploaded part by part within one upload session.
                        String uploadId = this.owner.createUploadSession(this.ownerId, PathUtil.normalize(this.filePath)).getId();
                        boolean completed = false;
                        ChunkList chunks = new ChunkList();
                        try {
                            int partNumber = 1;
                            while (true) {
                                // A zero-length chunk ends the loop without uploading an empty
                                // part.
                                if (length != 0) {
                                    if (this.owner.cancelState.isCancelled())
                                        throw new CancelledException();
                                    // uploaded is this part's byte offset. For example, with an 8
                                    // MiB chunkSize and a 20 MiB stream, the parts start at
                                    // offsets 0, 8 MiB and 16 MiB, and the third is 4 MiB with eof
                                    // set.
                                    String etag = uploadPart(partNumber, uploadId, buffer, length, uploaded, eof, md5);
                                    // Each ETag is paired with its part number so storeChunks can
                                    // assemble the parts.
                                    chunks.add(etag, String.valueOf(partNumber));
                                    uploaded += length;
                                    if (!eof) {
                                        partNumber++;
                                        ReadResult next = readChunk(buffered, buffer);
                                        length = next.length;
                                        eof = next.eof;
                                        md5 = next.md5;
                                        continue;
                                    }
                                }
                                completed = true;
                                break;
                            }
                        } finally {
                            // completed is set only after the last part. A failure or cancellation
                            // leaves it false, and the session is discarded.
                            if (completed) {
                                try {
                                    // If the commit fails, discarding is tried and its own failure
                                    // ignored, so the commit error is the one rethrown.
                                    FileCache.storeChunks(this.owner, this.ownerId, this.filePath, uploadId, chunks);
                                } catch (CacheException e) {
                                    try {
                                        FileCache.discardChunks(this.owner, this.ownerId, this.filePath, uploadId);
                                    } catch (CacheException cacheException) {
                                    }
                                    throw e;
                                }
                            } else {
                                FileCache.discardChunks(this.owner, this.ownerId, this.filePath, uploadId);
                            }
                        }
                    }
                } finally {
                    BufferPool.SHARED.release(buffer);
                }
            }
        } catch (Throwable t) {
            // Non-IO throwables are wrapped so the handle always receives an IOException.
            if (this.error == null)
                if (t instanceof IOException) {
                    this.error = (IOException) t;
                } else {
                    this.error = new IOException(t);
                }
            }
        finally {
            try {
                if (this.error != null) {
                    this.file.setError(this.error);
                } else {
                    try {
                        // The recorded size is the number of bytes actually uploaded, not
                        // expectedSize.
                        FileMetadata metadata = new FileMetadata(this.localPath, FileType.FILE, System.currentTimeMillis(), uploaded, 0);
                        CacheEntry entry = new CacheEntry(this.filePath, this.localPath, metadata);
                        String key = KeyEncoder.encode(this.filePath);
                        this.owner.cacheIndex.put(key, entry);
                    } catch (Exception e) {}
                }
            } finally {
                try {
                    // This runs in an inner finally, so the source is finished even if setError or
                    // the index update throws.
                    input.finish();
                } catch (IOException e) {
                    this.file.setError(e);
                } catch (Throwable e) {
                    this.file.setError(new IOException(e));
                }
            }
        }
    }

    @SneakyThrows
    private void uploadStream(InputStream stream, int size, String md5) {
        // Marking with size as the read limit lets reset return to the start of the data after a
        // failed attempt. Without mark support, the first failure is rethrown.
        boolean markSupported = stream.markSupported();
        if (markSupported)
            stream.mark(size);
        RetryPolicy retry = new RetryPolicy();
        while (true) {
            if (this.owner.cancelState.isCancelled())
                throw new CancelledException();
            try {
                FilterInputStream upload;
                // With filtering on, data passes through the filter, then progress reporting, then
                // a 256 KiB buffer; otherwise only progress reporting wraps it.
                if (this.owner.isFilterEnabled()) {
                    FilteredInputStream filtered = new FilteredInputStream(stream, this.owner.streamFilter);
                    ProgressInputStream progress = new ProgressInputStream(filtered, this.owner.progressListener, size);
                    upload = new BufferedFilterInputStream(progress, 262144);
                } else {
                    upload = new ProgressInputStream(stream, this.owner.progressListener, size);
                }
                this.owner.storageClient.upload(this.ownerId, PathUtil.normalize(this.filePath), upload, 0L, size, false, md5);
                break;
            } catch (Throwable t) {
                // Only Exceptions are translated; a translated result that is not a
                // RetryableException ends the retries.
                if (markSupported && !retry.isExhausted()) {
                    if (t instanceof Exception) {
                        RetryHandler handler = new RetryHandler(this);
                        Exception translated = handler.translate((Exception) t);
                        if (!(translated instanceof RetryableException))
                            throw translated;
                    }
                    stream.reset();
                    retry.pause(this);
                    continue;
                }
                throw t;
            }
        }
    }

    private String uploadPart(int partNumber, String uploadId, byte[] buffer, int length, long offset, boolean last, String md5) throws CancelledException {
        RetryPolicy retry = new RetryPolicy();
        while (true) {
            if (this.owner.cancelState.isCancelled())
                throw new CancelledException();
            try {
                // Each attempt builds a fresh stream over the same buffer, so no mark or reset is
                // needed, and every failure is retried until the policy is exhausted.
                ByteArrayInputStream stream = new ByteArrayInputStream(buffer, 0, length);
                FilterInputStream upload;
                if (this.owner.isFilterEnabled()) {
                    FilteredInputStream filtered = new FilteredInputStream(stream, this.owner.streamFilter);
                    ProgressInputStream progress = new ProgressInputStream(filtered, this.owner.progressListener, length);
                    upload = new BufferedFilterInputStream(progress, 262144);
                } else {
                    upload = new ProgressInputStream(stream, this.owner.progressListener, length);
                }
                String range = offset + "-" + (offset + length - 1L) + "/";
                if (last) {
                    range = range + (offset + length);
                } else {
                    range = range + "*";
                }
                // The client's result is what run records as this part's ETag.
                return this.owner.storageClient.uploadPart(this.ownerId, PathUtil.normalize(this.filePath), partNumber, uploadId, upload, md5);
            } catch (Throwable t) {
                if (retry.isExhausted())
                    throw t;
                retry.pause(this);
                continue;
            }
        }
    }
}
