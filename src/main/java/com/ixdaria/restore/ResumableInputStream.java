package com.ixdaria.restore;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;

/**
 * <font style=font-style:times-roman>Resumable input stream implementation.</font>
 */
public class ResumableInputStream extends InputStream
{
  /** Stream source. */
  private StreamSource source = null;

  /** Listener. */
  private EventMulticaster listeners = null;

  /** Stream. */
  private InputStream stream = null;

  /** Position. */
  private long position = 0;

  /**
   * Create resumable input stream.
   *
   * @param source Stream source.
   * @param listeners Listener.
   * 
   * @throws ServiceException if service error occurs.
   * @throws IOException if I/O error occurs.
   */
  public ResumableInputStream(StreamSource source, EventMulticaster listeners) throws ServiceException, IOException
  {
    this.source = source;
    this.listeners = listeners;
    this.position = 0l;
    // Opening happens in the constructor, so a failing source throws before any read.
    stream = source.openStreamAt(0);
  }

  /**
   * Close the input stream.
   *
   * @throws IOException if I/O error occurs.
   */
  @Override
  public void close() throws IOException
  {
    try
    {
      if (stream != null)
        stream.close();
      // Clearing the source stops a later read from reopening after close.
      source = null;
    }
    finally
    {
      super.close();
    }
  }

  /**
   * Read
   *
   * @throws IOException if I/O error occurs.
   */
  @Override
  public int read() throws IOException
  {
    byte[] one = new byte[1];
    if (read(one, 0, 1) == -1)
      return -1;

    // Masks to 0..255 so a byte of 0xFF is not mistaken for end of stream.
    return one[0] & 0xff;
  }

  /**
   * Read
   *
   * @param buffer Byte array buffer.
   * 
   * @throws IOException if I/O error occurs.
   */
  @Override
  public int read(byte[] buffer) throws IOException
  {
    return read(buffer, 0, buffer.length);
  }

  /**
   * Read at the specific offset and length.
   *
   * @param buffer Byte array buffer.
   * @param offset Offset to read.
   * @param requestLength Length to read.
   * 
   * @return Length being read.
   * @throws IOException if I/O error occurs.
   */
  @Override
  public int read(byte[] buffer, int offset, int requestLength) throws IOException
  {
    final String FUNC_CODE = "[CloudManager.ResumableInputStream.read] ";

    com.ixdaria.afc.util.RetrySleeper sleeper = null;

    // The counter is bumped only in the catch path; successful reads return from inside the loop.
    for (int retryCount = 0;;)
    {
      // Check for request to cancel
      if (listeners.isInterrupted())
      {
        throw new CloudInterruptedException();
      }

      try
      {
        // Create stream if it's not set
        if (stream == null)
        {
          // Reached only after close, since the constructor always opens a stream.
          if (source == null)
            throw new IOException("No info for resume connection");
          // Reopens at the number of bytes already handed out, so retried reads continue without
          // repeats or gaps.
          stream = source.openStreamAt(position);
        }

        // Read content
        int readLen = stream.read(buffer, offset, requestLength);
        // A return of -1 or 0 does not move the position.
        if (readLen > 0)
          position += readLen;
        return readLen;
      }
      catch (EOFException e)
      {
        // End of file is rethrown at once and never retried.
        throw e;
      }
      catch (Throwable e)
      {
        // Create sleeper for the first time
        if (sleeper == null)
          sleeper = new com.ixdaria.afc.util.RetrySleeper(1000, (2), (CloudManager.resumeRetryCount),
                   (CloudManager.resumeUpperSleepLimit * 1000));

        // Cannot resume
        if (listeners.isInterrupted() || source == null ||
            !source.supportsResume() ||
            retryCount >= CloudManager.resumeRetryCount ||
            sleeper.isExhausted() == true)
        {
          // Non-IO throwables are wrapped so the method still throws only IOException.
          throw (e instanceof IOException? (IOException)e: new IOException(e));
        }

        // Try resume
        retryCount++;

        // Close current stream
        try
        {
          if (stream != null)
            stream.close();
        }
        catch (Throwable ignored) { }
        // Cleared so the next pass reopens the stream at position.
        stream = null;

        // Sleep
        int attempt = sleeper.getAttempt();
        // Sleep period is in milliseconds and is divided by 1000 for the log message.
        long sleepPeriod = sleeper.getSleepPeriod();
        String errMsg = MessageFormat.format(FUNC_CODE + "Will resume download file \"{0}\" at pos {1} after {2} " +
                                             "seconds (# of retry: {3}/{4}. Reason={5}: {6})", source.name, position,
                                             sleepPeriod / 1000, attempt + 1, CloudManager.resumeRetryCount,
                                             e.getClass().getName(), e.getMessage());
        listeners.logWarning(errMsg);
        if (CloudManager.debug)
          System.out.println(FUNC_CODE + errMsg);

        try
        {
          // An interrupt during sleep is ignored; the loop top then checks the listener
          // interruption.
          sleeper.sleep(this);
        }
        catch (InterruptedException ignored) { }
      }
    }
  }
}
