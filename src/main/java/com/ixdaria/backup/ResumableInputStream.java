/*
 * Wraps a ResumableStreamSource and counts the bytes it has delivered, so a broken read can reopen
 * the source at that offset. All reads go through read(byte[],int,int). On any failure except
 * EOFException, that method closes and drops the stream, sleeps a RetryTimer interval, and reopens
 * through source.openAt(position) on the next pass. It gives up and rethrows as an IOException
 * when the task is cancelled, the source is closed or not resumable, or the retry limits are
 * reached. A cancel seen before an attempt raises InterruptedExpt instead.
 */
package com.ixdaria.backup;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;

import com.ixdaria.afc.util.RetryTimer;

// Input stream that reopens its source at the current position and retries after a read failure
public class ResumableInputStream extends InputStream
{
	private ResumableStreamSource source;
	private InputStream stream;
	private long position;
	private Logger task;
	
	public ResumableInputStream(ResumableStreamSource source, Logger task)
		throws StorageException, IOException
	{
		super();
		this.source = source;
		this.task = task;
		position = 0;
		// The first open happens here, so a failure at offset 0 comes out of the constructor
		// rather than from read.
		stream = source.openAt(position);
	}
	
	@Override
	public void close()
		throws IOException
	{
		try {
			if (stream != null) {
				stream.close();
			}
			// Clearing source stops any later read from reopening the stream.
			source = null;
		}
		finally {
			super.close();
		}
	}

	@Override
	public int read()
		throws IOException
	{
		byte[] buf = new byte[1];
		// Routing through the bulk read gives single-byte reads the same retries; the mask turns
		// byte -1 into 255 so it is not taken for end of stream.
		if (read(buf, 0, 1) == -1) {
			return -1;
		}
		return buf[0] & 0xFF;
	}
	
	@Override
	public int read(byte[] buf)
		throws IOException
	{
		return read(buf, 0, buf.length);
	}
	
	@Override
	public int read(byte[] buf, int off, int len)
		throws IOException
	{
		final String LOG_PREFIX = "[CloudManager.ResumableInputStream.read] ";
		int nRetry = 0;
		int nRead;
		RetryTimer retryInterval = null;
		while (true) {
			if (task.isCancelled()) {
				// Stop error on user cancel
				throw new InterruptedExpt();
			}
			try {
				if (stream == null) {
					if (source == null) {
						throw new IOException("No info for resume connection");
					}
					// The stream reopens at the count already delivered; after 1000 bytes the new
					// stream starts at offset 1000.
					stream = source.openAt(position);
				}
				nRead = stream.read(buf, off, len);
				// Only positive counts move position; -1 and 0 are returned without changing it.
				if (nRead > 0) {
					position += nRead;
				}
				return nRead;
			}
			catch (EOFException e) {
				// EOFException is rethrown at once without any retry.
				throw e;
			}
			catch (Throwable t) {
				if (retryInterval == null) {
					// The timer is built on the first failure only. CloudManager.upperSleepLimit
					// is multiplied by 60000, so 5 becomes 300000 ms.
					retryInterval = new RetryTimer(RetryTimer.DEFAULT_MODE, 2, CloudManager.retryCount, 60000L * CloudManager.upperSleepLimit);
				}
				// A local counter and the timer each enforce a limit. IOExceptions are rethrown as
				// they are, and any other Throwable is wrapped.
				if (task.isCancelled() || (source == null) || !source.isResumable() ||
						(nRetry >= CloudManager.retryCount) || retryInterval.isMaxReached()) {
					if (t instanceof IOException) {
						throw (IOException)t;
					}
					throw new IOException(t);
				}
				nRetry++;
				// Backup task log: retry
				String sErrMsg;
				try {
					if (stream != null) {
						stream.close();
					}
				}
				catch (Throwable tt) {
				}
				// A null stream makes the next pass reopen from source.
				stream = null;
				// The log shows the timer's count plus one against CloudManager.retryCount.
				int retry = retryInterval.getRetryCount();
				long retryIntervalInMs = retryInterval.getSleepTime();
				sErrMsg = MessageFormat.format("[CloudManager.ResumableInputStream.read] Will resume download file \"{0}\" at pos {1} after {2} seconds (# of retry: {3}/{4}. Reason={5}: {6})",
								source.name, position, Long.valueOf(retryIntervalInMs / 1000),
								Integer.valueOf(retry + 1),	Integer.valueOf(CloudManager.retryCount),
								t.getClass().getName(), t.getMessage());
				task.logWarn(sErrMsg);
				if (CloudManager.debug) {
					System.out.println("[CloudManager.ResumableInputStream.read] " + sErrMsg);
				}
				try {
					// An interrupt during the sleep is ignored, and the loop checks for cancel
					// before the next attempt.
					retryInterval.sleep(this);
				}
				catch (InterruptedException ee) {
				}
			}
		}
	}
}
