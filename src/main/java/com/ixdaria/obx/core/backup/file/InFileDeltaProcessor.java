/*
 * Turns the blocks of an in-file delta into DeltaUnitRecord rows inserted into a write BlockSet,
 * and tracks which index block each new data block falls in and at what offset. handleFileBlock
 * branches on the block kind. New data is first run through deltaUtil's stream, when encryption or
 * compression is enabled, to learn its stored length; it is then placed by advanceBlockIfFull, and
 * accumulateBlock adds the size of the returned block. Reads against the previous backup file go
 * through request objects handed to a BlockSet, and any IOException the set records is rethrown.
 * blockCount and blockOffset persist across calls, so blocks must be fed in file order to one
 * instance.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.io.DeltaCodec;
import com.ixdaria.afc.io.EncodedInputStream;
import com.ixdaria.afc.util.NumberUtil;
import com.ixdaria.constants.BackupFile;
import com.ixdaria.constants.Block;
import com.ixdaria.constants.BlockDataRequest;
import com.ixdaria.constants.BlockResult;
import com.ixdaria.constants.BlockSet;
import com.ixdaria.constants.DataBlock;
import com.ixdaria.constants.DeltaBlockException;
import com.ixdaria.constants.DeltaHeader;
import com.ixdaria.constants.DeltaInput;
import com.ixdaria.constants.DeltaUnit;
import com.ixdaria.constants.DeltaUnitRecord;
import com.ixdaria.restore.ExceptionFormatter;
import com.ixdaria.constants.FinalBlock;
import com.ixdaria.constants.InFileDeltaHandler;
import com.ixdaria.constants.InFileDeltaUtil;
import com.ixdaria.constants.IndexConstants;
import com.ixdaria.constants.Int32Pair;
import com.ixdaria.constants.MigratedBlock;
import com.ixdaria.constants.MoreBlocksRequest;
import com.ixdaria.constants.NewDataBlock;
import com.ixdaria.constants.SavedBlock;
import com.ixdaria.constants.SqliteErrorUtil;
import com.ixdaria.constants.SubChunkRequest;
import com.ixdaria.restore.ThrowableUtil;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

import lombok.SneakyThrows;

import org.sqlite.SQLiteException;

/**
 * V3 util for processing in-file delta file.
 */
public class InFileDeltaProcessor extends InFileDeltaUtil implements InFileDeltaHandler {

	public static final boolean validateEncryption = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.obx.core.backup.file.InFileDeltaV3Util.validate.encryption"));

	/**
	 * A null previous file means there is no earlier version: header reads return null,
	 * hasMoreBlocks returns false, and sub-chunk reads or cancelled migrations throw.
	 */
	protected BackupFile prevBackupFile = null;
	protected BackupFile curBackupFile = null;
	protected DeltaCodec deltaUtil = null;
	/**
	 * Index of the index block that new data is currently written into.
	 */
	protected int blockCount = 0;
	/**
	 * Bytes already used in the current index block.
	 */
	protected int blockOffset = 0;
	protected BackupSet backupSet = null;
	
	/**
	 * Upper bound on the bytes that one index block may hold, used by both advanceBlockIfFull and
	 * accumulateBlock.
	 */
	protected static final int blockLimit = IndexConstants.MAX_BLOCK_SIZE;

	public InFileDeltaProcessor(BackupFile previousBackupFile, BackupFile currentBackupFile, DeltaCodec deltaUtil, BackupSet backupSet) {
		this.prevBackupFile = previousBackupFile;
		this.curBackupFile = currentBackupFile;
		this.deltaUtil = deltaUtil;
		this.backupSet = backupSet;
	}

	/**
	 * Reads the delta header. Uses the header of the input when the previous
	 * backup file is standalone, otherwise reads it from the delta stream.
	 */
	@Override
	@SneakyThrows
	public DeltaHeader readDeltaHeader(DeltaInput in, InputStream deltaInput) {
		if (prevBackupFile == null) {
			return null;
		} else if (prevBackupFile.isStandalone()) {
			// A standalone previous file has no delta stream, so the header carried by the input
			// is used as is.
			return in.getHeader();
		} else if (deltaInput == null) {
			return null;
		} else {
			// A failed read is rethrown, so the caller never gets a header that was only partly
			// filled or left at its defaults.
			DeltaHeader result = new DeltaHeader();
			result.read(deltaInput);
			return result;
		}
	}
	
	/**
	 * Called when current file block is available, ready to be encrypted.
	 * Handles new data, migrated, saved and final blocks.
	 */
	@Override
	@SneakyThrows
	protected Block handleFileBlock(DeltaInput in, Block block, long blockSize, byte[] data, BlockSet writeSet) {
		boolean alreadyEncrypted = false;  // always plain text data, never needs to skip encryption
		Block output = block;
		Int32Pair int32Pair = Int32Pair.empty();
		if (output instanceof DataBlock) {
			if (output instanceof NewDataBlock) {
				NewDataBlock deltaBlock = (NewDataBlock)output;
				// Encoding is skipped only when both encryption and compression are disabled; then
				// the block's bytes are written unchanged from their own buffer.
				boolean encryptBuffer = !deltaUtil.isEncryptionDisabled() || !deltaUtil.isCompressionDisabled();
				// Without encoding, writing starts at the block's data offset inside its own
				// buffer; with encoding it is reset to 0 in the caller's buffer.
				int writeStart = (encryptBuffer? 0: deltaBlock.getDataOffset());
				int writeLength = deltaBlock.getDataLength();
				byte[] writeData = deltaBlock.getChecksumBytes();
				byte[] rawData = deltaBlock.getData();
				// Attempt to encrypt before inserting to database to obtain size.
				if (encryptBuffer) {
					// The encoded bytes land at the start of the caller-supplied data array, so
					// that array must be able to hold the encoded length; writeLength is then
					// replaced by the count readAll returns.
					rawData = data;
					try {
						ByteArrayInputStream unZipBAIS = new ByteArrayInputStream(deltaBlock.getData(), deltaBlock.getDataOffset(), deltaBlock.getDataLength());
						EncodedInputStream bais = deltaUtil.openStream(unZipBAIS, writeLength);
						try {
							// A CRC32 over the encoded output is computed only when VALIDATE_DATA
							// is off; otherwise the pair stays empty.
							if (!VALIDATE_DATA) {
								CRC32 crc32 = new CRC32();
								writeLength = deltaUtil.readAll(bais, data, 0, crc32);
								int32Pair = Int32Pair.of(NumberUtil.toBytes((int) crc32.getValue()));
							} else {
								writeLength = deltaUtil.readAll(bais, data, 0, null);
							}
						} finally {
							bais.close();
						}
						writeStart = 0;
					} catch (Throwable e) {
						// Any failure while encoding, error or exception, becomes a
						// DeltaBlockException that keeps only the message text.
						throw new DeltaBlockException("Failed to encrypt delta block. Error=" + e.getMessage());
					}
				}
				int readDataType = deltaBlock.getDataType();
				// The record offset is the block's file offset shifted by the space already used
				// in the index block, e.g. blockOffset 1000 and file offset 200 give 1200.
				long writeOffset = (long)blockOffset + deltaBlock.getFileOffset();
				NewDataBlock nBlock = new NewDataBlock(block.getOffset(), block.getLength(),
					rawData, writeStart, writeLength,
					writeData, deltaBlock.getChecksumValue(),
					readDataType, deltaBlock.getRawLength());
				// Saved so the counters can be rewound if the insert turns this block into a
				// migrated one.
				int prevBlockCount = blockCount;
				int prevBlockOffset = blockOffset;
				// If the block does not fit, a new index block starts at 0 and the offset is
				// recomputed, e.g. file offset 200 then gives 200.
				if (advanceBlockIfFull(nBlock)) {
					writeOffset = (long)blockOffset + deltaBlock.getFileOffset();
				}
				DeltaUnitRecord dbu = new DeltaUnitRecord(
					null, readDataType, deltaBlock.getRawLength(),
					writeOffset, writeLength, deltaBlock.getDataLength(), writeData,
					(byte)block.getType(), false, deltaBlock.getChecksumValue(), null, deltaBlock.getOffset(),
					Long.parseLong(deltaUtil.getStartChunkId()), blockCount, int32Pair.getBytes(), int32Pair.getSecond().getValue(), alreadyEncrypted);
				writeSet.insert(dbu);
				// Must follow the insert, because toMigrationBlock reads the DeltaUnit that the
				// insert attaches to the record.
				output = toMigrationBlock(dbu, nBlock);
				if (output instanceof MigratedBlock) {
					// Rewinds any index-block advance made above; accumulateBlock at the end still
					// adds the migrated block's size.
					blockCount = prevBlockCount;
					blockOffset = prevBlockOffset;
				}
			} else if (output instanceof MigratedBlock) {
				// A cancelled migration is recorded against the previous backup file, its start
				// chunk and index block 0, using the block length for both lengths. Otherwise the
				// stored length is used, chunk -1 and the current blockCount.
				boolean cancelMigrate = ((MigratedBlock)output).isCancelled();
				MigratedBlock rBlock = (MigratedBlock)output;
				int readDataType = rBlock.getDataType();
				byte[] writeData = ((MigratedBlock)output).getChecksumBytes();
				try {
					DeltaUnitRecord dbu;
					if (!cancelMigrate) {
						dbu = new DeltaUnitRecord(
							null, readDataType, rBlock.getRawLength(),
							block.getOffset(), rBlock.getStoredLength(), (int)rBlock.getLength(), writeData,
							(byte)block.getType(), true, rBlock.getChecksumValue(), rBlock.getSourceInfo(), block.getOffset(),
							-1,
							blockCount, int32Pair.getBytes(), int32Pair.getSecond().getValue(), cancelMigrate);
					} else {
						if (prevBackupFile == null) {
							throw new RuntimeException("[InFileDeltaV3Util.handleFileBlock] No previous delta found for migration");
						}
						dbu = new DeltaUnitRecord(
							prevBackupFile, readDataType, rBlock.getRawLength(),
							block.getOffset(), (int)block.getLength(), (int)block.getLength(), writeData,
							(byte)block.getType(), true, rBlock.getChecksumValue(), null, block.getOffset(),
							prevBackupFile.getStartChunkId(),  // chunk ID of the previous backup file
							0, int32Pair.getBytes(), int32Pair.getSecond().getValue(), cancelMigrate);
					}
					writeSet.insert(dbu);
				} catch (Throwable e) {
					boolean aborted = false;
					SQLiteException sqle = null;
					// The cause chain is searched for an SQLite error; only an abort result code
					// is swallowed, and the block is still accumulated afterwards.
					Throwable cause = ThrowableUtil.findCause(e, new Class[]{SQLiteException.class});
					if (cause instanceof SQLiteException) {
						sqle = (SQLiteException)cause;
						if (SqliteErrorUtil.isAbortCode(sqle.getResultCode())) { aborted = true; }  // ignore the error if the insert was aborted
					}
					if (!aborted) {
						// Every other failure is wrapped with a formatted message and keeps the
						// original as its cause.
						throw new DeltaBlockException("Failed to insert delta block. Reason=" + ExceptionFormatter.format(e, true), e);
					}
				}
			} else if (output instanceof SavedBlock) {
				int readDataType = ((SavedBlock)output).getDataType();
				int expectedDataLength = ((SavedBlock)output).getExpectedLength();
				// The stored checksum is looked up by block length; when none is found an empty
				// pair is used instead.
				Int32Pair savedInt32Pair = getSavedChecksum((int)block.getLength());
				if (savedInt32Pair == null) savedInt32Pair = Int32Pair.empty(); 
				DeltaUnitRecord dbu = new DeltaUnitRecord(
					null, readDataType, expectedDataLength,
					0L, 0, (int)block.getLength(), savedInt32Pair.getBytes(), (byte)Block.TYPE_SAVED, false, savedInt32Pair.getSecond().getValue(), null, block.getOffset(),
					-1,
					0, int32Pair.getBytes(), int32Pair.getSecond().getValue(), alreadyEncrypted);
				writeSet.insert(dbu);
			} else if (output instanceof FinalBlock) {
				long startChunkID = -1;
				// An empty start chunk id leaves the final block with -1 instead of being parsed.
				if (!"".equals(deltaUtil.getStartChunkId()))
					startChunkID = Long.parseLong(deltaUtil.getStartChunkId());
				// The final block is rebuilt from the current file's path, modification time and
				// size.
				output = new FinalBlock(curBackupFile.getFullPath(), curBackupFile.getLastModified(), curBackupFile.getFileSize(), startChunkID);
			}
			// Each DataBlock kind, the final block included, is counted against the index block;
			// anything that is not a DataBlock is returned unchanged.
			accumulateBlock((DataBlock)output);
		}
		return output;
	}

	/**
	 * Returns a MigratedBlock when the inserted unit is migratable, with the same offset as source
	 * and target, the data length as stored length, and not cancelled. Otherwise it returns a copy
	 * of the new block.
	 */
	private Block toMigrationBlock(DeltaUnitRecord dbu, NewDataBlock rBlock) {
		Object cb = dbu.getDeltaUnit();
		if (!(cb instanceof DeltaUnit)) throw new RuntimeException("Cannot get DeltaUnit before insert to index:" + dbu);
		if (((DeltaUnit)cb).isMigratable()) {
			return new MigratedBlock(
				rBlock.getOffset(), rBlock.getOffset(), rBlock.getLength(),
				rBlock.getChecksumBytes(), rBlock.getChecksumValue(),
				rBlock.getDataType(), rBlock.getRawLength(), null, rBlock.getDataLength(), false);
		} else {
			// complete block
			return new NewDataBlock(
				rBlock.getOffset(), rBlock.getLength(), rBlock.getData(),
				rBlock.getDataOffset(), rBlock.getDataLength(), rBlock.getChecksumBytes(),
				rBlock.getChecksumValue(), rBlock.getDataType(), rBlock.getRawLength());
		}
	}

	@Override
	@SneakyThrows
	public void processUseSubChunks(int metaReadOffset, int readLen, BlockSet sourceReadSet) {
		// Sub-chunks can only be read from a previous backup file's chunk.
		if (prevBackupFile == null) throw new RuntimeException("[InFileDeltaV3Util.processUseSubChunks] bfPrev is null");

		long chunkID = prevBackupFile.getChunkId();
		SubChunkRequest sk = new SubChunkRequest(metaReadOffset, chunkID, readLen);
		sourceReadSet.readSubChunks(sk);
		// The request carries any read error back from the set; it is checked before returning.
		IOException ioe = sk.getError();
		if (ioe != null) throw ioe;
	}
	
	@Override
	@SneakyThrows
	protected BlockResult processBlockData(
			byte[] srcBuffer, int srcOff, int srcLen,
			long blockSize, boolean mayCompress, boolean skipDecrypt, BlockSet destinationWriteSet) {
		// When compression is allowed, no previous file is passed in the request.
		BackupFile bf = (mayCompress? null: prevBackupFile);
		BlockDataRequest bk = new BlockDataRequest(
			srcBuffer, srcOff, srcLen,
			blockSize, bf, mayCompress, skipDecrypt);
		destinationWriteSet.readBlock(bk);
		IOException ioe = bk.getError();
		if (ioe != null) throw ioe;
		// The result is read only after the error check, so a failed read never returns a partial
		// result.
		return bk.result;
	}
	
	/**
	 * Starts a new index block if the current block would overflow the single index block max size.
	 * @return true if a new index block was started, false otherwise. useful for calculating correct file offset values.
	 */
	private boolean advanceBlockIfFull(DataBlock dbu) {
		// Only resets the offset and does not add the block's size, which accumulateBlock does
		// later. For example, with limit 100, offset 80 and size 30, the count rises and the
		// offset becomes 0.
		int len = (int)dbu.getSize();
		if (blockOffset + len > blockLimit) {
			++blockCount;
			blockOffset = 0;
			return true;
		}
		return false;
	}
	
	/**
	 * On overflow the block opens the next index block, so the offset becomes its own length, e.g.
	 * limit 100, offset 80, size 30 gives the next count and offset 30. Otherwise the size is
	 * simply added.
	 */
	private void accumulateBlock(DataBlock dbu) {
		int len = (int)dbu.getSize();
		if (blockOffset + len > blockLimit) {
			++blockCount;
			blockOffset = len;
		} else {
			blockOffset += len;
		}
	}
	
	/**
	 * @return true if the data in the read set contains more blocks, false otherwise.
	 */
	@Override
	@SneakyThrows
	public boolean hasMoreBlocks(BlockSet sourceReadSet) {
		// Without a previous file there is nothing more to read.
		if (prevBackupFile == null) return false;
		MoreBlocksRequest rj = new MoreBlocksRequest(prevBackupFile);
		sourceReadSet.checkMoreBlocks(rj);
		IOException ioe = rj.getError();
		if (ioe != null) throw ioe;
		return rj.hasMore();
	}
	
	@Override
	public boolean isMacResourceBackup() {
		return backupSet.isApplicationSupportBackupMacResourceData();
	}
	
	@Override
	public boolean isZeroOutSwapFile(DeltaInput in) {
		return BackupSet.isZeroOutVirtualDiskSwapFile(in, backupSet.getType());
	}
	
	@Override
	public boolean isZeroOutUnallocatedClusters(DeltaInput in) {
		return BackupSet.isZeroOutVirtualDiskUnAllocatedClusters(in, backupSet.getType());
	}
}
