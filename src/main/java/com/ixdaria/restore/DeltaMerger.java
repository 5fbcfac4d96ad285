package com.ixdaria.restore;

import com.ixdaria.afc.io.DeltaCodec;
import com.ixdaria.afc.io.RandomAccessInput;
import com.ixdaria.backup.ChecksumList;
import com.ixdaria.backup.DeltaConstants;
import com.ixdaria.constants.BackupFile;
import com.ixdaria.constants.DeltaInput;
import com.ixdaria.obx.core.backup.file.InFileDeltaProcessor;
import com.ixdaria.obx.core.backup.file.VersionBlockSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Rebuilds a file from its full copy and the chain of its incremental deltas (the delta format,
 * each against the version before it): each delta is applied in turn, the last one into the output.
 */
public class DeltaMerger
{
	private final RandomAccessInput base;

	private final OutputStream out;

	private final StreamUnit unit;

	private final List deltas;

	private final ChecksumList baseChecksums;

	private final boolean deleteDeltas;

	/**
	 * @param baseChecksums the block checksums of the full copy, or null
	 * @param deleteDeltas whether each delta file is deleted once applied
	 */
	public DeltaMerger(RandomAccessInput base, OutputStream out, StreamUnit unit, List deltas, ChecksumList baseChecksums, boolean deleteDeltas)
	{
		this.base = base;
		this.out = out;
		this.unit = unit;
		this.deltas = deltas;
		this.baseChecksums = baseChecksums;
		this.deleteDeltas = deleteDeltas;
	}

	public void merge() throws IOException
	{
		String path = base.getFile().getName();
		InputStream data = new InputStream()
		{
			public int read() throws IOException
			{
				byte[] b = new byte[1];
				return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
			}

			public int read(byte[] b, int off, int len) throws IOException
			{
				return base.read(b, off, len);
			}
		};
		long length = base.getFile().length();
		File previousTmp = null;
		for (int i = 0; i < deltas.size(); i++)
		{
			DeltaFile delta = (DeltaFile) deltas.get(i);
			boolean last = i == deltas.size() - 1;
			File tmp = last ? null : new File(delta.getFile().getPath() + ".merged");
			OutputStream target = last ? out : new FileOutputStream(tmp);
			try (DeltaInput in = new DeltaInput(delta.getFile(), path))
			{
				BackupFile previous = new BackupFile(path, 0L, length, true, i);
				// the new version's size is in the delta's header
				BackupFile current = new BackupFile(path, 0L, in.getHeader() == null ? 0L : in.getHeader().getSize(), false, i + 1);
				VersionBlockSet blocks = new VersionBlockSet(previous, data, i == 0 ? baseChecksums : null, DeltaConstants.DEFAULT_BLOCK_SIZE);
				new InFileDeltaProcessor(previous, current, new DeltaCodec(null, false, String.valueOf(i + 1)), null).apply(in, blocks, blocks, target);
			}
			catch (IOException e)
			{
				throw e;
			}
			catch (Exception e)
			{
				throw new IOException("Failed to apply delta " + delta.getFile() + ": " + e.getMessage(), e);
			}
			finally
			{
				data.close();
				if (!last)
				{
					target.close();
				}
				if (previousTmp != null)
				{
					previousTmp.delete();
				}
				if (deleteDeltas)
				{
					delta.getFile().delete();
				}
			}
			unit.log("Merged delta " + (i + 1) + " of " + deltas.size() + ": " + delta.getFile().getName());
			if (!last)
			{
				data = new FileInputStream(tmp);
				length = tmp.length();
				previousTmp = tmp;
			}
		}
	}
}
