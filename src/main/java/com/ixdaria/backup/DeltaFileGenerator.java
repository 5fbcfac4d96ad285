package com.ixdaria.backup;

import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.afc.util.TimeUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.BitSet;
import java.util.Comparator;
import java.util.zip.CRC32;

/**
 * Generates the delta of a file against the checksums of its base file. For a disk image the delta
 * is written as an in-file delta (header, changed blocks, bit map of changed blocks and footer),
 * otherwise it is written as delta records to the output.
 */
public class DeltaFileGenerator extends DeltaFileGeneratorBase
{
	public static final boolean DEBUG =
		"true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.microsoft.DeltaFileGenerator.debug"))
			|| COMPARE;

	public static final Comparator CHECKSUM_COMPARATOR = new ChecksumPairComparator();

	private BlockReader blockReader;
	
	protected CheckedFileWriter deltaOutput;
	
	protected long baseTimestamp;
	
	protected DiskImage diskImage;

	protected boolean inFileDelta = false;

	protected DataOutputStream checksumOutput = null;

	protected long outputOffset = 0L;

	protected File checksumTmpFile;

	protected boolean checksumTmpWritten = false;

	public static byte[] toByteArray(BitSet bitSet){
	    // An empty BitSet has length 0, so the result is an empty array. Only bits up to the
	    // highest set bit are stored, not one bit per block of the image.
	    byte[] bytes = new byte[(bitSet.length()+7)/8];
	    for(int i=0; i<bitSet.length(); i++){
	        if(bitSet.get(i)){
	            // Bit i goes into the byte counted from the end, so bit 0 is the lowest bit of the
	            // last byte. For a BitSet with bits 0 and 9 set, length() is 10, the array has 2
	            // bytes, and the result is {0x02, 0x01}.
	            bytes[bytes.length-i/8-1] |= 1<<(i%8);
	        }
	    }
	    return bytes;
	}

	/**
	 * <p>
	 * Constructor.
	 * </p>
	 * @param options:options::DeltaOptions object of the backup job.
	 * @param eventDispatcher:eventDispatcher::DeltaEventDispatcher for callback to backup job.
	 * @param fileId:fileId::unique name for user.
	 * @param fileName:fileName::either server path or file name. Depends on if the dir is a shadow copy
	 *	then it is file name else is server path. 
	 * @param deltaFile:deltaFile::the delta file object to save this generated date.
	 * @param checksumData:checksumData::checksum data of the base file.
	 * @param startOffset:startOffset::start offset for generating of delta.
	 * @param tstampFormat:tstampFormat::time stamp of the base file, in the format yyyy-MM-dd-HH-mm-ss.
	 * @throws IOException 
	 */
	public DeltaFileGenerator(DeltaOptions options, DeltaEventDispatcher eventDispatcher,
			String fileId, long fileLength, String fileName, File deltaFile, 
			InputStream checksumData, long startOffset, String tstampFormat, 
			boolean isDiskImageFile, boolean preferIntChecksumPair) throws IOException
	{
		super(options, eventDispatcher, fileId, fileLength, fileName, deltaFile, checksumData, 
				-1, startOffset, preferIntChecksumPair);
		
		baseTimestamp = TimeUtil.parseDate(tstampFormat, "yyyy-MM-dd-HH-mm-ss").getTime();
		
		inFileDelta = isDiskImageFile;
		if(deltaFile == null)
		{
			throw new IllegalArgumentException("[DeltaFileGenerator] fDelta cannot be null");
		}

		// The temporary file is named from the identity hash codes of this generator and of the
		// checksum stream. This keeps generators that share a delta directory from writing to the
		// same cache file.
		checksumTmpFile = new File(deltaFile.getParentFile(), this.hashCode() + "_" +
				checksumData.hashCode() + "_prev_checksum.chk.tmp");		
	}

	/**
	 * Copies the checksum stream to a local temporary file, so the checksum can be loaded from there.
	 * @throws IOException
	 */
	private void cacheChecksumStream() throws IOException
	{
		FileOutputStream fOut = new FileOutputStream(checksumTmpFile);
		try 
		{
			byte[] buffer = new byte[8192];
			int i = 0;
			while((i = inputStream.read(buffer)) != -1)
			{
				fOut.write(buffer, 0, i);
			}
			
			checksumTmpWritten = true;
		} 
		catch (IOException e) 
		{
			// keep the file on FileNotFoundException, delete it otherwise. Mark the temp file as unavailable
			if(! (e instanceof FileNotFoundException))
			{
				checksumTmpFile.delete();
			}
			// Setting the file to null while marking it as written makes every later initChecksum
			// fail at once. It never tries to read the checksum stream again, which has already
			// been partly used and is closed in the finally block.
			checksumTmpFile = null;
			checksumTmpWritten = true;

			// throw the exception anyway
			throw e;
		}
		finally
		{
			// make sure the streams are closed
			try
			{
				inputStream.close();
			}
			finally
			{
				fOut.close();
			}
		}
	}

	@Override
	public void initChecksum() throws DeltaException, IOException 
	{
		// The checksum stream can be read only once, so it is cached the first time. Each later
		// initChecksum, such as the reload in the CBT fallback, reads from the cached copy
		// instead.
		if(! checksumTmpWritten)
		{
			cacheChecksumStream();
		}
		
		if(checksumTmpFile == null)
		{
			throw new IOException("[DeltaFileGenerator.initChecksum] " +
					"The checksum is failed to load from tmp since the original checksum stream was failed to read");
		}
		
		// This replaces the inherited input stream with the cached file, so super.initChecksum
		// reads from the file. The stream is closed again once loading finishes.
		inputStream = new FileInputStream(checksumTmpFile);
		try
		{
			super.initChecksum();
		}
		finally
		{
			inputStream.close();
		}
	}

	/**
	 * Main routine to generate delta file. 
	 * <p>
	 * Opens the disk image of the source file, writes the delta header, compares the blocks with the
	 * checksums of the base file and writes the changed blocks and the delta footer.
	 * </p>
	 * @throws DeltaException If there is a problem generating the delta.
	 **/
	@Override
	protected void process() throws DeltaException, IOException
	{
		try
		{
			if(! initialized)
			{
				initChecksum();
			}
			
			if (DEBUG) 
			{
				String sDebugInfo = TimeUtil.getTimestamp() +
					"[DeltaFileGenerator.process][" + getTypeName() + "] Generate delta: " + sourcePath;
				System.out.println(sDebugInfo);
			}
			
			long progressThreshold = sourceSize / 10;
			
			com.ixdaria.ani.util.FileInfo fileInfo = com.ixdaria.afc.util.FileUtil.getFileInfo(sourcePath, false);
			DiskImageFile dImageFile = new DiskImageFile(fileInfo.getPath());
			diskImage = DiskImage.create(sourcePath, fileInfo.getSize(), dImageFile, dImageFile);
			dImageFile.close();
			
			// Checks if our output file exists, and creates it if it does not.
			File fTestFile = deltaFile.getParentFile();
			if (fTestFile != null && !fTestFile.exists())
			{
				fTestFile.mkdirs();
			}
						
			// get inner block size or output block size
			int blockSize = inFileDelta? diskImage.getBlockSize() : output.getBlockSize();
			long headerLength = inFileDelta? diskImage.getHeaderSize() : 0;
			
			// Compute how many blocks are in our file, not counting the header.
			long dataLength = diskImage.getSize() - headerLength;
			// This rounds up, so a partial last block still gets its own bit. For example, 10000
			// data bytes with 4096-byte blocks gives 3 blocks.
			long actualBlockCount = dataLength / blockSize;
			if ((dataLength % blockSize) > 0) 
			{
				actualBlockCount++;
			}
			
			// The int cast limits the bit map to Integer.MAX_VALUE blocks.
			BitSet bm = new BitSet((int)actualBlockCount);
			
			if(output != null)
			{
				checksumOutput = output.getStream();
			}
			
			blockReader = new BlockChecksumReader(diskImage, checksumOutput, headerLength, blockSize);
			try
			{
				// The header must be written before processBlocks. In in-file mode it opens
				// deltaOutput and also consumes the metadata bytes before the first data block
				// from blockReader.
				writeDeltaHeader(blockSize, headerLength);
				
				processBlocks(diskImage.getSize(), headerLength, blockSize, bm);
			}
			finally
			{
				try
				{
					// The footer is written in a finally block, so the in-file delta output is
					// always finished, even when processing throws.
					writeDeltaFooter(bm, blockSize);
				}
				finally
				{
					blockReader.close();
				}
			}
		}
		catch(OutOfMemoryError e)
		{
			// release the checksum data and pass the error on
			if(checksumList != null)
			{
				// The checksum list is cleared before the error is reported to free memory. It is
				// cleared again in the finally block below.
				checksumList.clear();
			}
			eventDispatcher.fireOutOfMemory(e);
			lastError = e;
			throw new DeltaException(e.getMessage());
		}
		finally
		{
			if(checksumList != null)
			{
				checksumList.clear();
			} 
		}
	}

	/**
	 * Reads the data blocks after the header, compares each block with the checksum of the same block
	 * number in the base file and writes the blocks that do not match.
	 * @param sourceSize size of the disk image
	 * @param fileOffset offset of the first data block
	 * @param blockSize size of a block, a power of 2
	 * @param bm bit map to mark the changed blocks
	 * @throws DeltaException
	 */
	protected void processBlocks(long sourceSize, long fileOffset, int blockSize, BitSet bm) throws DeltaException, IOException
	{
		if (VERBOSE) 
		{
			String sDebugInfo = TimeUtil.getTimestamp() +
				"[DeltaFileGenerator.process] Start in-file delta generation ... ";
			System.out.println(sDebugInfo);
		}
		
		// This mask works as a modulo only because blockSize is a power of 2. It maps the relative
		// position into the circular block buffer.
		long blockMask = blockSize - 1;
		int lastMatchedBlockNo = -1;
		int readPos = (int)fileOffset; // point to current position of the read window buffer
		int readWindowLength = 0; // remaining bytes left in the read window buffer
		RollingChecksum weakCksum = new RollingChecksumImpl(blockSize);
		byte[] block = new byte[blockSize]; // circular buffer of the current block
		long dataSize = sourceSize - fileOffset;
		long progressThreshold = dataSize / 10;
		long nextThreshold = progressThreshold;
		byte readWindow[] = new byte[32768];
		int blockNo = 0;
		long lRelativeSrcPos = 0L; // position relative to the first data block
		long blockStart = 0L; // relative position of the current block
		int blockRemainder = 0; // bytes of the current block taken from earlier read windows
		int changedBlockCount = 0;

		progressArgs[0] = new Integer(0);
		eventDispatcher.fireProgress(progressArgs);

		if (VERBOSE)
		{
			System.out.println("[DeltaFileGenerator.process] lFileSize = " + sourceSize + "; lFileOffset = " + fileOffset);
		}

		while (true)
		{
			// The size limit is checked once per loop, before more data is read. It is not checked
			// after each write.
			if (deltaSize > deltaMaxSize)
			{
				throw new DeltaMaxSizeException(deltaMaxSize);
			}
			
			// The limit is 10485760 bytes, which is 10 MiB. It applies to readPos, which is the
			// position inside the current read window.
			if (THROW_ON_SIZE_MISMATCH && readPos > 10485760) 
			{
				throw new DeltaSizeMismatchException(sourceSize, readPos);
			}

			// EOF when nothing to read
			if (readWindowLength <= 0)
			{
				int len;
				// Read a read window buffer from the input file.
				if ((len = blockReader.read(readWindow)) == -1)
				{
					progressArgs[0] = new Integer(100);
					eventDispatcher.fireProgress(progressArgs);
					if (VERBOSE)
					{
						System.out.println("[DeltaFileGenerator.process] Total block changed= " + changedBlockCount);
					}
					return;
				}
				// Each new window starts at position 0. The header read in writeDeltaHeader
				// already moved the reader past fileOffset.
				readPos = 0;
				readWindowLength = len;
			}
			
			if(interrupted)
			{
				throw new DeltaInterruptedException("interrupt!!!");
			}

			// Report progress per 10%
			if (sourceSize != -1 && nextThreshold < lRelativeSrcPos)
			{
				progressArgs[0] = new Integer((int) (lRelativeSrcPos * 100 / sourceSize));
				eventDispatcher.fireProgress(progressArgs);
				nextProgressTime = System.currentTimeMillis() + 1000 * 60 * 5;
				nextThreshold += progressThreshold;
			}

			if (sourceSize != -1 && nextProgressTime < System.currentTimeMillis())
			{
				progressArgs[0] = new Integer((int) (lRelativeSrcPos * 100 / sourceSize));
				eventDispatcher.fireProgress(progressArgs);
				nextProgressTime = System.currentTimeMillis() + 1000 * 60 * 5;
			}
			
			// Case 1: the whole window still does not complete a block. All of it is buffered, and
			// the loop reads again unless this was the last, partial block at the end of the data.
			if (blockRemainder + readWindowLength < blockSize)
			{
				// Keep reading to make a full checksum block.
				weakCksum.update(readWindow, readPos, readWindowLength);

				// transfer new read block to circular block buffer
				int bufPos = (int) (lRelativeSrcPos & blockMask);
				int len = block.length - bufPos;
				if (len >= readWindowLength)
				{
					System.arraycopy(readWindow, readPos, block, bufPos, readWindowLength);
				}
				else
				{
					int rest = readWindowLength - len;
					// copy to the end of the block buffer
					System.arraycopy(readWindow, readPos, block, bufPos, len); 
					// copy the rest to the head of the block buffer
					System.arraycopy(readWindow, readPos + len, block, 0, rest);
				}

				lRelativeSrcPos += readWindowLength;
				blockRemainder += readWindowLength;
				readWindowLength = 0;
				
				// the last block may be a partial one
				if(lRelativeSrcPos < dataSize)
				{
					continue;
				}
			}
			else if(blockRemainder < blockSize && blockSize <= blockRemainder + readWindowLength)
			{
				int fill = blockSize - blockRemainder;

				weakCksum.update(readWindow, readPos, fill);

				// transfer new read block to circular block buffer
				int bufPos = (int) (lRelativeSrcPos & blockMask);
				int len = block.length - bufPos;
				if (len >= fill)
				{
					System.arraycopy(readWindow, readPos, block, bufPos, fill);
				}
				else
				{
					int rest = fill - len;
					// copy to the end of the block buffer
					System.arraycopy(readWindow, readPos, block, bufPos, len); 
					// copy the rest to the head of the block buffer
					System.arraycopy(readWindow, readPos + len, block, 0, rest);
				}
				
				lRelativeSrcPos += fill;
				readPos += fill;
				readWindowLength -= fill;
			}
			else
			{
				// Move ahead one byte.
				byte b = readWindow[readPos];
				weakCksum.update(b); 
				block[(int) (lRelativeSrcPos++ & blockMask)] = b;
				readPos++; 
				readWindowLength--;
			}

			blockCount++;
			// Blocks are compared only by block number against the same index in the checksum
			// list. A block that has moved inside the file is never matched.
			long blockOffset = fileOffset + (long) blockNo * blockSize;

			long lWeak = weakCksum.getValue();
			
			if(VERBOSE)
			{
				System.out.println("[DeltaFileGenerator.process] Find checksum " + "lBlockOffset= " + blockOffset); 
			}
			
			ChecksumPair checksum = findChecksumPair(lWeak, blockSize, block, blockNo, blockOffset);
				
			// if not matched, save changed block to delta file
			if (checksum == null)
			{
				if (DEBUG)
				{
					String sDebugInfo = TimeUtil.getTimestamp() +
						"[DeltaFileGenerator.process][" + getTypeName() + "] Append block." + " Offset=" + blockStart +
						" Block No=" + blockNo + " Block No Offset=" + blockOffset + " Length=" + block.length +
						" lWriteOffset=" + getWriteOffset();
					System.out.println(sDebugInfo);
				}
				
				// In in-file mode the whole buffer is written, even for a partial last block.
				// In record mode only the bytes of the current block are appended.
				int blockLength = (int) (lRelativeSrcPos - blockStart);
				deltaSize += inFileDelta ? block.length : blockLength;

				writeBlock(block, blockStart, inFileDelta ? blockSize : blockLength);

				// This block did not match the checksum.
				bm.set(blockNo);
				changedBlockCount++;
			}
			else if (VERBOSE) 
			{
				String sDebugInfo = TimeUtil.getTimestamp() +
					"[DeltaFileGenerator.process] Found same block." + " Offset=" + checksum.getOffset() +
					" Length=" + checksum.getLength();
				System.out.println(sDebugInfo);
			}
			
			// Start the next block.
			blockStart = lRelativeSrcPos;
			processedOffset = lRelativeSrcPos;
			blockNo++;
			blockRemainder = 0;
			weakCksum.reset();
		}
	}

	/**
	 * Returns the checksum pair of the given block number if both its weak and strong checksum match the block,
	 * otherwise null.
	 */
	private final ChecksumPair findChecksumPair(long lWeak, int blockSize, byte[] block, int iCurrBlockNo, long offset) {
		ChecksumPair checksumPair;

		if(useIntChecksum)
		{
			// The probe pair holds only the weak checksum at first. The strong digest, length and
			// offset are filled in only after the weak checksum matches.
			checksumPair = new IntChecksumPair((int)lWeak, ChecksumPair.DEFAULT_TYPE, 0L, Integer.MIN_VALUE);
		}
		else
		{
			checksumPair = new LongChecksumPair(lWeak, ChecksumPair.DEFAULT_TYPE, 0L, Integer.MIN_VALUE);
		}
		
		if(iCurrBlockNo >= checksumList.size()) 
		{
			if (VERBOSE) 
			{
				System.out.println("[DeltaFileGenerator.getChecksumPair] Checksum list smaller than Block #");
			}
			return null;
		}

		// Find the matching weak checksum
		currentChecksum = (ChecksumPair) checksumList.get(iCurrBlockNo);
		// A null entry in the list means the base has no checksum for this block number, so the
		// block is treated as changed.
		if (currentChecksum != null && currentChecksum.matchesWeak(checksumPair)) 
		{
			if (VERBOSE) 
			{
				String sDebugInfo = TimeUtil.getTimestamp() +
					"[DeltaFileGenerator.getChecksumPair] Found weak checksum." + " Checking for strong checksum ...";
				System.out.println(sDebugInfo);
			}
			
			// only calculate strong checksum when the weak one matched
			checksumPair.setStrongChecksum(StringUtil.digest(block, 0, blockSize));
			checksumPair.setLength(blockSize);
			checksumPair.setOffset(offset);

			// If the weak and strong checksums both match, the block is unchanged.
			if (ChecksumPair.COMPARATOR.compare(currentChecksum, checksumPair) == 0)
			{
				return currentChecksum;
			}

			if (VERBOSE)
			{
				strongMismatchCount++;
				System.out.println(TimeUtil.getTimestamp() + "[DeltaFileGenerator.getChecksumPair] No weak and strong checksums both matched.");				
			}
			return null;
		}

		if (VERBOSE) 
		{
			String sDebugInfo = TimeUtil.getTimestamp() +
				"[DeltaFileGenerator.getChecksumPair] No weak checksums matched.";
			System.out.println(sDebugInfo);
		}
		return null;
	}

	private void writeDeltaHeader(int blockSize, long lMetaOffset) throws DeltaException, IOException
	{
		if(inFileDelta)
		{
			if(deltaFile.exists())
			{
				deltaFile.delete();
			}
			deltaOutput = new CheckedFileWriter(this, deltaFile, "rw", false, new CRC32());
			deltaOutput.writeInt(diskImage.getType());
			deltaSize += 4;
			if (VERBOSE) 
			{
				String info = "[DeltaFileGenerator.process] write disk type: " + diskImage.getType()
					+ ", current file offset=" + deltaOutput.getOffset();
				System.out.println(info);
			}
			
			deltaOutput.writeLong(lMetaOffset);
			deltaSize += 8;
			if (VERBOSE) 
			{
				String info = "[DeltaFileGenerator.process] write data offset:" + lMetaOffset 
					+ ", current file offset=" + deltaOutput.getOffset();
				System.out.println(info);
			}
			
			// In the header, -1 is stored where a version 2 bit map follows the blocks. The header
			// fields in order are: type (4 bytes), data offset (8), this marker (8), block size
			// (4) and disk size (8), which makes 32 bytes.
			deltaOutput.writeLong(-1);//write version 2 bit map indicator
			deltaSize += 8;
			if (VERBOSE) 
			{
				String info = "[DeltaFileGenerator.process] write version 2 bit map indicator -1"
					+ ", current file offset=" + deltaOutput.getOffset();
				System.out.println(info);
			}
			
			deltaOutput.writeInt(blockSize);
			deltaSize += 4;
			if (VERBOSE) 
			{
				String info = "[DeltaFileGenerator.process] write block size: " + blockSize
					+ ", current file offset=" + deltaOutput.getOffset();
				System.out.println(info);
			}
			
			deltaOutput.writeLong(diskImage.getSize());
			deltaSize += 8;
			if (VERBOSE) 
			{ 
				String info = "[DeltaFileGenerator.process] write disk size: " + diskImage.getSize()
					+ ", current file offset=" + deltaOutput.getOffset();
				System.out.println(info);
			}
			
			if(lMetaOffset > 0)
			{
				// copy the metadata before the first data block
				byte[] metaSegBytes = new byte[(int) lMetaOffset];
				// A single read may return fewer than lMetaOffset bytes, so reading goes on until
				// the array is full or the input ends. deltaSize counts the bytes actually read.
				int len = 0;
				while (len < metaSegBytes.length)
				{
					byte[] rest = new byte[metaSegBytes.length - len];
					int n = blockReader.read(rest);
					if (n == -1)
					{
						break;
					}
					System.arraycopy(rest, 0, metaSegBytes, len, n);
					len += n;
				}
				deltaOutput.write(metaSegBytes);
				deltaSize += len;
			}
			if (VERBOSE) 
			{
				String info = "[DeltaFileGenerator.process] write metadata size:" + lMetaOffset
					+ ", current file offset=" + deltaOutput.getOffset();
				System.out.println(info);
			}			
		}
		else
		{
			// write Delta Header
			writeRecord(output, new DeltaHeaderWriter());
		}
	}

	private void writeDeltaFooter(BitSet bm, int blockSize) throws DeltaException, IOException
	{
		if(inFileDelta)
		{
			try
			{
				// write bit map
				byte[] bytes = toByteArray(bm);
				deltaOutput.write(bytes);
				if (VERBOSE) 
				{ 
					String info = "[DeltaFileGenerator.process] write BitSet size:" + bytes.length
						+ ", current file offset=" + deltaOutput.getOffset();
					System.out.println(info);
				}		
				
				// write delta length
				deltaOutput.writeLong(deltaSize);
				if (VERBOSE) 
				{ 
					String info = "[DeltaFileGenerator.process] write delta size:" + deltaSize
						+ ", current file offset=" + deltaOutput.getOffset();
					System.out.println(info);
				}				
				
				// write footer
				byte[] footer = diskImage.getFooter();
				if(footer != null)
				{
					deltaOutput.write(footer);
					if (VERBOSE) 
					{ 
						String info = "[DeltaFileGenerator.process] write footer size:" + footer.length
							+ ", current file offset=" + deltaOutput.getOffset();
						System.out.println(info);
					}					
				}
			}
			finally
			{
				if(deltaOutput != null)
				{
					deltaOutput.finish();
				}
			}
		}
		else
		{
			// In record mode, any range after the last changed block is finished with copy records
			// up to the source size.
			if (sourceSize > outputOffset)
			{
				writeSkippedRange(outputOffset, sourceSize - outputOffset, blockSize);
			}
			
			// write Delta Footer
			writeRecord(output, new DeltaFooterWriter());
		}
	}

	/**
	 * Writes block when a change is found.
	 * @param writeBuf Buffer containing block characters.
	 * @param offset offset of the data to be written the the delta
	 * @throws DeltaException If there is a problem writing the block.
	 **/
	protected void writeBlock(byte[] writeBuf, long offset, long blockSize) throws DeltaException, IOException
	{
		if(inFileDelta)
		{
			deltaOutput.write(writeBuf);	
		}
		else
		{
			// write the skipped range before this block
			if (offset > outputOffset)
			{
				writeSkippedRange(outputOffset, offset - outputOffset, blockSize);				
			}
	
			writeRecord(output, new AppendOp(offset, blockSize, writeBuf, 0, (int)blockSize));
		}
		
		// outputOffset moves forward by blockSize, in in-file mode a full block even for a short
		// last block. In in-file mode it also counts blocks only, not header bytes.
		outputOffset += blockSize;		
	}
	
	/**
	 * <p>
	 * Writes skipped range when the next modified block is not ajacent to previous block.
	 * </p>
	 * @param offset The offset of the skipped range
	 * @param length The length of the skipped range
	 * @param partialReadLength The maximum length of one copy record
	 **/
	protected void writeSkippedRange(long offset, long length, long partialReadLength)
		throws DeltaException, IOException
	{		
		if(! inFileDelta)
		{		
			if (offset < 0)
				throw new IOException("Negative offset");

			long copyLength = partialReadLength;
			long copied;
			// The range is split into copy records of at most partialReadLength bytes each. For
			// example, a length of 10000 with 4096 gives records of 4096, 4096 and 1808 bytes. A
			// length of 0 still writes one record of length 0.
			for (copied = 0L; copied + copyLength < length; copied += copyLength)
			{
				long lNewOffset = offset + copied;
				writeRecord(output, new CopyOp(lNewOffset, lNewOffset, copyLength));
			}

			// write the rest of the range
			long lNewOffset = offset + copied;
			writeRecord(output, new CopyOp(lNewOffset, lNewOffset, length - copied));
		}

		// This also applies in in-file mode, where no records are written, so outputOffset stays
		// consistent in both modes.
		outputOffset += length;
	}

	protected long getWriteOffset()
	{
		return inFileDelta? deltaOutput.getOffset() : -1;
	}

	public void writeChecksumList(DataOutputStream outputStream) throws IOException
	{
		if (VERBOSE) 
		{
			String sDebugInfo = TimeUtil.getTimestamp() +
				"[DifferentialFileGenerator.writeChecksumList] Start write modified checksum file";
			System.out.println(sDebugInfo);
		}
		
		checksumList.writeTo(outputStream);
	}

	@Override
	protected Comparator getComparator() 
	{
		return CHECKSUM_COMPARATOR;
	}
	
	@Override
	public long getDeltaFileChecksum() throws DeltaException 
	{
		if(inFileDelta)
		{
			if(deltaOutput == null)
			{
				throw new DeltaException("[DeltaFileGenerator.getDeltaFileChecksum] Delta file output stream has not been opened yet.");				
			}
			return deltaOutput.getChecksum().getValue();
		}
		else
		{
			return checksum.getValue();
		}
	}
	
	protected String getTypeName() {
		return "In-file delta";
	}	
}
