package com.ixdaria.constants;

import java.io.IOException;

/**
 * A read of the next block of a file version into buffer[offset, offset + length).
 */
public class BlockDataRequest
{
	public final byte[] buffer;
	public final int offset;
	/**
	 * The buffer must have room for offset + length bytes.
	 */
	public final int length;
	public final long blockSize;
	/** The version to read from; null when the block may be taken in any (compressible) form. */
	public final BackupFile backupFile;
	public final boolean mayCompress;
	public final boolean skipDecrypt;
	/**
	 * Filled in by the block set serving the read; a failed read sets the error instead.
	 */
	public BlockResult result;
	private IOException error;

	public BlockDataRequest(byte[] buffer, int offset, int length, long blockSize, BackupFile backupFile, boolean mayCompress, boolean skipDecrypt)
	{
		this.buffer = buffer;
		this.offset = offset;
		this.length = length;
		this.blockSize = blockSize;
		this.backupFile = backupFile;
		this.mayCompress = mayCompress;
		this.skipDecrypt = skipDecrypt;
	}

	public IOException getError()
	{
		return error;
	}

	public void setError(IOException error)
	{
		this.error = error;
	}
}
