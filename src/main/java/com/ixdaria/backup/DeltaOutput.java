package com.ixdaria.backup;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Checksum;

/**
 * Where a delta generator writes: the records of the delta into the delta file (opened at the
 * first record, closed after the footer, every byte fed to the checksum), and the checksums of
 * the new version into the checksum stream.
 */
public class DeltaOutput
{
	private final File deltaFile;
	private final DataOutputStream checksumStream;
	private final int blockSize;
	private final Checksum checksum;
	private DataOutputStream records;

	public DeltaOutput(File deltaFile, DataOutputStream checksumStream, int blockSize, Checksum checksum)
	{
		this.deltaFile = deltaFile;
		this.checksumStream = checksumStream;
		this.blockSize = blockSize;
		this.checksum = checksum;
	}

	public int getBlockSize()
	{
		return blockSize;
	}

	/** The stream the checksums of the new version go to, or null. */
	public DataOutputStream getStream()
	{
		return checksumStream;
	}

	public void write(DeltaOp op) throws IOException
	{
		// Opened at the first record, so a delta with no records makes no file.
		if (records == null)
		{
			// The checksum sits above the buffer, so it sees every record byte as it is written.
			records = new DataOutputStream(new CheckedOutputStream(new BufferedOutputStream(new FileOutputStream(deltaFile)), checksum));
		}
		op.writeTo(records);
		// The footer closes the file. A record written after it would reopen the file and
		// overwrite it from the start.
		if (op instanceof DeltaFooterWriter)
		{
			records.close();
			records = null;
		}
	}
}
