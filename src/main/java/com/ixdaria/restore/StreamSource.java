package com.ixdaria.restore;

import java.io.IOException;
import java.io.InputStream;

/**
 * <font style=font-style:times-roman>Stream source implementation.</font>
 */
public abstract class StreamSource
{
  /** Name. */
  protected String name;

  /**
   * Create stream source with name.
   *
   * @param source Stream source name.
   */
  protected StreamSource(String source) {
    this.name = source;
  }

  /**
   * Open stream and return the input stream.
   *
   * @param pos position to open stream.
   * @return Input stream.
   * @throws ServiceException if service error occurs.
   * @throws CloudStreamException if the stream cannot be opened.
   */
  protected abstract InputStream openStream(long pos) throws ServiceException, CloudStreamException;

  /**
   * Open stream at specific position, and return the input stream.
   *
   * @param targetPos Target position.
   * @return Input stream.
   * @throws ServiceException if service error occurs.
   * @throws IOException if I/O error occurs.
   */
  protected InputStream openStreamAt(final long targetPos) throws ServiceException, IOException
  {
    // Always opens from offset 0 and skips forward by reading, so resuming far in costs reading
    // all earlier bytes.
    InputStream stream = this.openStream(0l);
    try
    {
      if (targetPos > 0l)
      {
        byte[] buffer = new byte[0x10000]; // 64k buffer
        long readSoFar = targetPos;
        while (readSoFar > 0l)
        {
          // Reads at most 64 KiB per pass, e.g. a target of 150000 takes reads of 65536, 65536 and
          // 18928 bytes.
          int len = (int) Math.min(readSoFar, buffer.length);
          int readLen = stream.read(buffer, 0, len);
          // Ending before the target is an error; the message reports how far the skip got.
          if (readLen < 0)
            throw new IOException("Fail to seek stream to target offset " + targetPos + ", current pos=" + (targetPos - readSoFar));

          readSoFar -= readLen;
        }
      }
      return stream;
    }
    catch (IOException e)
    {
      // The stream is closed only on IOException; other exceptions leave it open.
      stream.close();
      throw e;
    }
  }

  /**
   * Check if the stream supports resume.
   *
   * @return true if it supports resume, false otherwise.
   */
  protected abstract boolean supportsResume();
}
