/*
 * Block handler that moves the output past each zero block and counts its length as written
 * without writing any bytes; other blocks are left alone. Only the first failure is kept as the
 * FileRestorer's writeError, wrapped in an IOException when needed, and every failure is logged.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.io.SeekableOutput;

import java.io.IOException;

class ZeroBlockSkipper extends BlockHandler
{
	final SeekableOutput outputStream;
	final FileRestoreProgress progress;
	final FileRestorer s;

	ZeroBlockSkipper(FileRestorer s, SeekableOutput outputStream, FileRestoreProgress progress)
	{
		this.s = s;
		this.outputStream = outputStream;
		this.progress = progress;
	}

	@Override
	public void handle(BlockEvent event)
	{
		DataBlock o = (DataBlock)event.getBlock();

		try
		{
			// Zero blocks are not written; the output is moved past them instead
			if (o.isZero())
			{
				// The target is the first byte after the block: offset 4096 with length 1024 seeks
				// to 5120.
				outputStream.seek(o.getOffset() + o.getLength());
				progress.addWritten(o.getLength(), 0L);
			}
		}
		catch (Throwable e)
		{
			// An earlier error is kept, so the first failure is the one reported.
			if (s.writeError == null)
			{
				if (e instanceof IOException)
				{
					s.writeError = (IOException)e;
				}
				else
				{
					s.writeError = new IOException("Failed to skip zero block at " + o.getOffset() + " for " + o.getLength(), e);
				}
			}

			s.session.reporter.logError("Failed to skip zero block at " + o.getOffset() + " for " + o.getLength() + ". Reason=" + e.getMessage());
		}
	}
}
