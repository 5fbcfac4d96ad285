/*
 * Restores a file whose data lives in a V2 backup file. The constructor swaps a V2 entry for the
 * entry of the backup file it points to, and every later call reads that entry's path, name, size
 * and offsets. Streams are opened over the entry's byte range, from its start offset to its end
 * offset, and are passed on unwrapped.
 */
package com.ixdaria.restore;

import java.io.IOException;
import java.io.InputStream;

public class V2FileSource extends  FileRestoreTask
{
	private FileEntry restoreFile;
	
	public V2FileSource(RestoreJob job, BackupIndex index, FileEntry restoreFile)
	{
		super(job, index);
		// Any failure while resolving the entry becomes an unchecked RuntimeException whose
		// message names the original entry. This covers an id of -1, a missing BackupFile and any
		// other exception. Entries that are not V2 are kept as they are.
		if (restoreFile.isV2()) {
			try {
				long id = index.findV2Id(restoreFile, false);
				if (id == -1L) {
					throw new Exception("Unable to find IFDv2 Reference.");
				}
				BackupFile bf = index.findBackupFile(restoreFile.getV2FileId(), id, false, false);
				if (bf == null) {
					throw new Exception("Unable to find BackupFile with V2 file ID.");
				}
				restoreFile = new FileEntry(bf);
			} catch (Exception ex) {
				String msg = "[V2FileSource] Failed to get V2 source RestoreFile. rf=" 
						+ restoreFile + ". Reason=" + ex;
				throw new RuntimeException(msg);
			}
		}
		this.restoreFile = restoreFile;
	}
	
	@Override
	public String getName()
	{
		if (this.job.isShowSuffix()) {
			return this.restoreFile.getName() + " (v2)";
		} else {
			return this.restoreFile.getName();
		}
	}

	@Override
	public long getSize()
	{
		return this.restoreFile.getSize();
	}
	
	@Override
	public boolean canSeek(boolean random) { return true; }

	@Override
	public BlockData createBlockData() throws BackupException
	{
		return this.dataFactory.newBlockData(this.restoreFile.getPath(), this.restoreFile.getName(),
				this.restoreFile.getDestId(), this.restoreFile.isEncrypted());
	}
	
	@Override
	protected RestoreSource openStream(RestoreChunk chunk, String name)
	throws IOException, InterruptedException
	{
		// When the test skip flag is set, returns a BakFileStream of the file's size instead of
		// reading the backup.
		if (FileSetRestorer.testSkipRead) {
			return new BakFileStream(this.restoreFile.getSize());
		} else {
			InputStream is = this.dataFactory.newStream(this.restoreFile.getPath(), 
					this.restoreFile.getName(), this.restoreFile.getStartOffset(), 
					this.restoreFile.getEndOffset());
			return new SourceStream(openChunkStream(is, Long.toString(chunk.getId()), name));
		}
	}
	
	@Override
	protected InputStream wrapStream(InputStream is, RestoreChunk chunk, String chunkId)
	{
		return is;
	}
}
