package com.ixdaria.restore;

import java.io.InputStream;

/**
 * The virtual source of chunk that only hold zero data for restore or be a block of a short file.
 * 
 *
 */
public class ZeroSource extends ChunkSource
{
	/**
	 * Constructor for ZeroSource
	 * 
	 * @param l
	 *            a {@link com.ixdaria.restore.SourceProgressListener SourceProgressListener} instance
	 * @param backupSet
	 *            a {@link com.ixdaria.restore.BackupSetInfo BackupSetInfo} instance
	 * @param block
	 *            a {@link com.ixdaria.restore.BlockInfo BlockInfo} instance
	 */
	public ZeroSource(SourceProgressListener l, BackupSetInfo backupSet, BlockInfo block)
	{
		super(l, backupSet);
		this.block = block;
	}

	/**
	 * Get the name of this zero block.
	 */
	public String describe()
	{
		return owner.hasFailed() ? this.block.getBakFilePath() + " (zero)" : this.block.getBakFilePath();
	}

	/**
	 * Always zero size for this virtual chunk.
	 * 
	 * @return 0;
	 */
	public long getSize()
	{
		// Reported size is 0, though readInto returns the buffer's full size.
		return 0L;
	}

	/**
	 * There is no data can be checksum with an zero sized chunk.
	 * 
	 * @return false
	 */
	public boolean accepts(boolean isLast)
	{
		return false;
	}

	/**
	 * Create the chunk iterator of this zero block.
	 */
	public ChunkIterator openIterator() throws DatabaseException
	{
		return context.createBlockChunkIterator(block.getBackupByJob(), block.getBlockSeq(),
				block.getChunkNo(), block.getOffset(), block.getLength(),
				block.getCrypto(), false);
	}

	/**
	 * Both stream methods throw, because readInto is overridden and no stream is ever needed.
	 */
	protected PositionedInput openInput(ChunkInfo chunk, String key)
	{
		String errMsg = "[ZeroSource.openInputStream] No source to read for a zero block data. "
				+ "Something must do wrong";
		throw new RuntimeException(errMsg);
	}

	protected InputStream wrapStream(InputStream orginalIS, ChunkInfo chunk, String key)
	{
		String errMsg = "[ZeroSource.getChunkInputStream] No source to read for a zero block data. "
				+ "Something must do wrong";
		throw new RuntimeException(errMsg);
	}

	// ----------------------------------------------------------------------
	// Override Methods
	/**
	 * Don't really read the chunk from source but to reset the output buffer as zero value.
	 */
	public int extractChunkData(ChunkInfo chunk, KeyRequestHandler keyRequestHandler, DataBuffer b)
	{
		b.markZero();
		return b.getSize();
	}

	/**
	 * Zero value block only can write to output once for each restore file.
	 * 
	 * @return true
	 */
	public boolean isSameBlock(DataBuffer b, BlockInfo newBlock)
	{
		return true;
	}

	// ----------------------------------------------------------------------
	// Instance Members
	private BlockInfo block;
}
