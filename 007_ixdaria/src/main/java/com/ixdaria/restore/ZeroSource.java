/*
 * Restores an all-zero block without reading any source. Its size is 0, seeking is refused, both
 * stream methods throw, and readInto only flushes the writer and reports the writer's count.
 */
package com.ixdaria.restore;

import java.io.InputStream;

public class ZeroSource extends FileRestoreTask
{
	private BlockRecord blockInfo;
	
	public ZeroSource(RestoreJob job, BackupIndex index, BlockRecord blockInfo)
	{
		super(job, index);
		this.blockInfo = blockInfo;
	}
	
	@Override
	public String getName()
	{
		if (this.job.isShowSuffix()) {
			return this.blockInfo.getBakFilePath() + " (zero)";
		} else {
			return this.blockInfo.getBakFilePath();
		}
	}

	@Override
	public long getSize()
	{
		return 0L;
	}

	@Override
	public boolean canSeek(boolean random) { return false; }
	
	/**
	 * Describes the block by its index key, job, sequence and chunk number; the last argument is
	 * always false here.
	 */
	@Override
	public BlockData createBlockData() throws BackupException
	{
		return this.dataFactory.newBlockData(this.blockInfo.getIndexKey(), this.blockInfo.getBackupByJob(),
				this.blockInfo.getBlockSeq(), this.blockInfo.getChunkNo(), this.blockInfo.isSharedBlock(),
				this.blockInfo.isSupportDedupe(), false);
	}

	@Override
	protected RestoreSource openStream(RestoreChunk rc, String name)
	{
		throw new RuntimeException("[ZeroSource.openInputStream] No source to read for a zero block data."
				+ " Something must do wrong");
	}

	@Override
	protected InputStream wrapStream(InputStream is, RestoreChunk rc, String name)
	{
		throw new RuntimeException("[ZeroSource.getChunkInputStream] No source to read for a zero block data."
				+ " Something must do wrong");
	}

	/**
	 * Writes nothing itself; the returned count is whatever the writer holds after flushing.
	 */
	@Override
	public int readInto(RestoreChunk chunk, EncryptionKeyProvider ekp, ChunkWriter out)
	{
		out.flush();
		return out.getCount();
	}
	
	/**
	 * Accepts every writer and every block record.
	 */
	@Override
	public boolean accepts(ChunkWriter cw, BlockRecord ci)
	{
		return true;
	}
}
