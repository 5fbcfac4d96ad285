/*
 * Feeds ResumableInputStream from a source whose first stream fails after five bytes and checks
 * both outcomes. A resumable source is reopened at the failed position, and the full data is read
 * with one warning. A source that cannot resume lets the IOException through with no warning.
 */
package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ResumableInputStreamTest
{
	static final byte[] DATA = "0123456789abcdefghij".getBytes(StandardCharsets.US_ASCII);

	/** Serves DATA; its first stream breaks after 5 bytes. */
	static class BreakingSource extends ResumableStreamSource
	{
		final boolean resumable;
		int opened;

		BreakingSource(boolean resumable)
		{
			super("data.bin");
			this.resumable = resumable;
		}

		@Override
		protected InputStream openStream(long position)
		{
			// The stream starts at position within DATA, so a reopened stream continues where the
			// broken one stopped. opened counts the calls, and only the first call returns the
			// breaking wrapper.
			InputStream in = new ByteArrayInputStream(DATA, (int) position, DATA.length - (int) position);
			if (opened++ > 0)
			{
				return in;
			}
			return new FilterInputStream(in)
			{
				int left = 5;

				// Only the array form of read is limited, and readAllBytes reads through it.
				@Override
				public int read(byte[] b, int off, int len) throws IOException
				{
					if (left == 0)
					{
						throw new IOException("connection reset");
					}
					// Reads at most what is left of the five bytes, then fails on the next call.
					int n = super.read(b, off, Math.min(len, left));
					left -= n;
					return n;
				}
			};
		}

		@Override
		protected boolean isResumable()
		{
			return resumable;
		}
	}

	static class Task implements Logger
	{
		final List<String> warnings = new ArrayList<>();

		public boolean isCancelled()
		{
			return false;
		}

		public void logWarn(String message)
		{
			warnings.add(message);
		}
	}

	@Test
	void aBrokenReadResumesAtItsPosition() throws Exception
	{
		Task task = new Task();
		BreakingSource source = new BreakingSource(true);
		try (ResumableInputStream in = new ResumableInputStream(source, task))
		{
			assertArrayEquals(DATA, in.readAllBytes());
		}
		// The source was opened twice: the first stream broke at byte 5, and the second resumed at
		// position 5 and read the remaining 15.
		assertEquals(2, source.opened);
		assertEquals(1, task.warnings.size());
		assertEquals(true, task.warnings.get(0).contains("at pos 5"), task.warnings.get(0));
	}

	@Test
	void aSourceThatCannotResumePassesTheErrorOn() throws Exception
	{
		Task task = new Task();
		try (ResumableInputStream in = new ResumableInputStream(new BreakingSource(false), task))
		{
			IOException e = assertThrows(IOException.class, in::readAllBytes);
			assertEquals("connection reset", e.getMessage());
		}
		assertEquals(0, task.warnings.size());
	}
}
