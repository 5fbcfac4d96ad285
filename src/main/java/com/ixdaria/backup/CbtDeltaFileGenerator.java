package com.ixdaria.backup;

import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.afc.util.TimeUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Delta generator that takes the changed blocks from CBT log files instead of scanning the whole file.
 * On an unexpected error it falls back to the block scan of the parent class.
 */
public class CbtDeltaFileGenerator extends DeltaFileGenerator 
{
	public static final Comparator CBT_COMPARATOR = new CbtBlockEntryComparator();
	private ArrayList cbtFiles;

	/**
	 * <p>
	 * Constructor.
	 * </p>
	 * @param options:options::DeltaOptions object of the backup job.
	 * @param eventDispatcher:eventDispatcher::DeltaEventDispatcher for callback to backup job.
	 * @param sFileId:sFileId::unique name for user.
	 * @param sFileName:sFileName::either server path or file name. Depends on if the dir is a shadow copy
	 *	then it is file name else is server path. 
	 * @param fDelta:fDelta::the delta file object to save this generated date.
	 * @param cbtFile:cbtFile::the CBT log files.
	 * @param isChecksum:isChecksum::checksum data of the base file.
	 * @param lStartOff:lStartOff::start offset for generating of delta.
	 * @param sTstampPat:sTstampPat::time stamp of the base file, in the format yyyy-MM-dd-HH-mm-ss.
	 * @throws IOException 
	 */
	public CbtDeltaFileGenerator(DeltaOptions options, DeltaEventDispatcher eventDispatcher, String sFileId, long lFileLength,
			String sFileName, File fDelta, ArrayList cbtFile, InputStream isChecksum, long lStartOff, String sTstampPat, 
			boolean isDiskImageFile, boolean preferIntChecksumPair) throws IOException 
	{
		super(options, eventDispatcher, sFileId, lFileLength, sFileName, fDelta, isChecksum, lStartOff, sTstampPat,
				isDiskImageFile, preferIntChecksumPair);

		// keep a copy of the CBT file list
		this.cbtFiles = new ArrayList<>(cbtFile);
	}

	/**
	 * Updates the bit map with the blocks changed according to the CBT files.
	 * @param cbtFiles the CBT files
	 * @param startOffset offset of the first data block
	 * @param lFileSize disk image size
	 * @param blockSize block size
	 * @param bm bit map array to be updated
	 * @throws IOException
	 */
	private void markChangedBlocksFromFiles(ArrayList cbtFiles, long startOffset, long lFileSize, int blockSize, BitSet bm)
			throws IOException 
	{
		for (File fCBTFile : (ArrayList<File>) cbtFiles) 
		{
			markChangedBlocksFromFile(fCBTFile, startOffset, lFileSize, blockSize, bm);
		}
	}

	/**
	 * Reads one CBT file. Each line holds "sequence,offset,length"; a line with sequence -1 holds the
	 * time stamp of the base instead, which must match the time stamp of this delta's base.
	 * @param file the CBT file
	 * @param startOffset offset of the first data block
	 * @param lFileSize disk image size
	 * @param blockSize block size
	 * @param bm bit map array to be updated
	 * @throws IOException
	 */
	private void markChangedBlocksFromFile(File file, long startOffset, long lFileSize, int blockSize, BitSet bm) 
			throws IOException 
	{
		if(VERBOSE)
		{
			System.out.println("[DeltaFileGenerator.loadCBTFile] StartOffset =" + startOffset + " File size=" + lFileSize);
		}
		
		long lDataOff, lLen, sequenceNo;
		String sLine;
		CbtBlockEntry entry;

		BufferedReader bContent = new BufferedReader(new InputStreamReader(new FileInputStream(file), getCbtFileEncoding()));

		com.ixdaria.afc.util.WindowsUtil winUtil = com.ixdaria.afc.util.PlatformUtil.getWindowsUtil();
		if (winUtil == null) 
		{
			throw new RuntimeException("[DeltaFileGenerator.loadCBTFile] Failed to load WindowsUtil.");
		}
		
		// get data location from registry
		String sTmpChecksumPath = winUtil
				.getRegistryString("HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\services\\CBTFilter\\DefaultLocation");
		com.ixdaria.afc.util.FileUtil.checkDirectory(new File(sTmpChecksumPath));

		ArrayList cbtBlockList = new ArrayList<>();
		try 
		{
			while ((sLine = bContent.readLine()) != null) 
			{
				if(VERBOSE)
				{
					System.out.println("sLine =" + sLine);
				}
				
				sLine = sLine.trim();
				if ("".equals(sLine)) 
				{
					continue;
				}

				String[] sLineInfo = StringUtil.split(sLine, ",");
				// Lines that do not have exactly three comma-separated fields are ignored. A field
				// that is not a number throws NumberFormatException.
				if (sLineInfo.length != 3) 
				{
					continue;
				}

				sequenceNo = Long.parseLong(sLineInfo[0]);

				// A line with sequence -1 carries the base time stamp in its second field. If the
				// date cannot be parsed, an exception is thrown. If the date does not
				// match the base, an exception is thrown, which makes processBlocks fall back to a
				// full scan.
				if (sequenceNo == -1) 
				{
					Date lTstamp1 = TimeUtil.parseDate(sLineInfo[1], "yyyy-MM-dd-HH-mm-ss");
					if (lTstamp1 == null) 
					{
						throw new IOException("Invalid time stamp in CBT log file");
					}
					
					// the CBT log must belong to the base of this delta
					if (lTstamp1.getTime() != baseTimestamp)
					{
						throw new IOException("CBT log file chain is broken");
					}
				}
				else 
				{
					lDataOff = Long.parseLong(sLineInfo[1]);
					lLen = Long.parseLong(sLineInfo[2]);

					entry = new CbtBlockEntry(lLen, sequenceNo, lDataOff);
					cbtBlockList.add(entry);
				}
			}
		}
		finally
		{
			bContent.close();
		}
		
		// sort cbt blocks
		Collections.sort(cbtBlockList, CBT_COMPARATOR);

		for (Object item : cbtBlockList) 
		{
			entry = (CbtBlockEntry) item;

			sequenceNo = entry.sequenceNo();
			lDataOff = entry.dataOffset();
			lLen = entry.length();
			
			try
			{
				lDataOff = resolveDataOffset(lDataOff);
				
				if(lDataOff == -1)
				{
					throw new IOException("Fail to parse offset " + lDataOff);
				}
				
				// Changes at or beyond the end of the image are ignored.
				if (lDataOff >= diskImage.getSize())
				{
					continue;
				}
				
				markBlockRange(lDataOff, lLen, bm, startOffset, lFileSize, blockSize);
				
				long lastSequenceNo = sequenceNo;
			}
			catch (DataOffsetException e) 
			{
				if(VERBOSE)
				{
					System.out.println("[DeltaFileGenerator.loadCBTFile] Data offset :"  + entry.dataOffset() + " in parent disk");
				}						
			}
		}	

		if(! inFileDelta && diskImage instanceof ParentDiskImage)
		{
			markBlockRange(0, diskImage.getHeaderSize(), bm, startOffset, lFileSize, blockSize);
		}

		// mark the blocks beyond the checksum list, they are not in the base file
		long offset = (long)checksumList.size() * blockSize;
		
		if(diskImage.getSize() > offset)
		{
			markBlockRange(offset, diskImage.getSize() - offset, bm, startOffset, lFileSize, blockSize);
		}
	}
	
	private void markBlockRange(long lOffset, long len, BitSet bm, long startOffset, long lFileSize, int blockSize)
	{
		long end = lOffset + len;
		
		// ranges before the first data block are already in the header
		if (lOffset < startOffset) 
		{
			// A range that ends before the data start is dropped entirely. A range that crosses
			// the data start is clipped so it begins there.
			if (end < startOffset) 
			{
				if(COMPARE)
				{
					System.out.println("[DeltaFileGenerator.loadCBTFile] "  +
						"Metadata (" + "offset=" + lOffset + ", end offset=" + end + 
						") is already backup in header");
				}
				return;
			}

			lOffset = startOffset;
		}

		if (lOffset > lFileSize) 
		{
			if(COMPARE)
			{
				System.out.println("[DeltaFileGenerator.loadCBTFile] No need to update cause start offset=" + 
						lOffset + " already pass the file size");
			}
			return;
		}

		// The start is rounded down to the block that contains it. For example, with startOffset
		// 512, blockSize 4096 and offset 9000, blockNo is 2 and blockStart is 8704.
		long blockNo = (lOffset - startOffset) / blockSize;
		long blockStart = startOffset + blockNo * blockSize;
			
		if (blockStart > lFileSize)
		{	
			return;
		}
		
		// Every block that overlaps the range up to its end is marked. An end that falls exactly
		// on a block boundary does not mark the next block.
		while (end > blockStart)
		{
			long blockEnd = blockStart + blockSize;
			if (VERBOSE)
			{
				String sTestInfo = "[DeltaFileGenerator.loadCBTFile] add changed block" + " offset=" + lOffset + ", end offset=" + end + ", Block #=" + blockNo
						+ ", block start offset=" + blockStart + ", block end offset=" + blockEnd;
				System.out.println(sTestInfo);
			}
			bm.set((int) blockNo);
			blockStart += blockSize;
			blockNo++;
		}		
	}

	/**
	 * Marks the changed blocks from the CBT files and writes those that differ from the base checksums.
	 * Falls back to the block scan of the parent class on an unexpected error.
	 */
	@Override
	protected void processBlocks(long sourceSize, long lSrcOffset, int blockSize, BitSet bm)
			throws DeltaException, IOException 
	{
		try
		{
			long reportInterval = (sourceSize - lSrcOffset) /10;
			long lastReport = reportInterval;
			
			markChangedBlocksFromFiles(cbtFiles, lSrcOffset, sourceSize, blockSize, bm);

			if(! inFileDelta)
			{
				// no changed block found
				if(bm.isEmpty())
				{
					// In record mode, an empty bit map means no changes were found.
					// DeltaFailureException is rethrown below and not caught by the fallback.
					throw new DeltaFailureException("");
				}
			}			
			
			RandomAccessFile fDiff = new RandomAccessFile(sourcePath, "r");
			try
			{
				fDiff.seek(0);
				int i;
	
				int iPrevBlockNo = -1;
				long lBlockOffset;
				long lStartOffset = lSrcOffset;
				byte[] block = new byte[blockSize]; // Allocate a byte array for current block.
	
				RollingChecksum weakCksum = new RollingChecksumImpl(blockSize);
				
				int reportProgress = 0;
				progressArgs[0] = new Integer(reportProgress);
				eventDispatcher.fireFileRead(progressArgs);
				// Only blocks marked in the bit map are read. Any block that turns out to match
				// its base checksum is cleared again, so the footer lists only the blocks that
				// were written.
				for (i = bm.nextSetBit(0); i >= 0; i = bm.nextSetBit(i + 1)) 
				{
					if (deltaSize > deltaMaxSize)
					{
						throw new DeltaMaxSizeException(deltaMaxSize);
					}
		
					/*
					 * Identify the current block number and offset.
					 */
					lBlockOffset = lStartOffset + ((long)i * blockSize);
					
					if(VERBOSE)
					{
						System.out.println("Block # " + i + ", lBlockOffset: " + lBlockOffset);	
					}
	
					// +Report progress per percentage
					if (sourceSize != -1 && lastReport < lBlockOffset) 
					{
						progressArgs[0] = new Integer(reportProgress = i * 100 / bm.length());
						eventDispatcher.fireFileRead(progressArgs);
						// heart beat every 5 min to indicate the job is still alive
						nextProgressTime = System.currentTimeMillis() + 1000 * 60 * 5;
						lastReport += reportInterval;
					}
					
					if (sourceSize != -1 && nextProgressTime < System.currentTimeMillis()) 
					{
						progressArgs[0] = new Integer(reportProgress = i * 100 / bm.length());
						eventDispatcher.fireFileRead(progressArgs);
						// heart beat every 5 min to indicate the job is still alive
						nextProgressTime = System.currentTimeMillis() + 1000 * 60 * 5;
					}
					
					int read = 0;
					fDiff.seek(lBlockOffset);
					byte[] window2 = new byte[32768]; // Allocate a byte array for block window read.
					int remain = blockSize;
					int copyOff = 0;
	
					while (remain > 0)
					{
						// read at most one window buffer per time
						if (remain < window2.length)
						{
							read = fDiff.read(window2, 0, remain);
						}
						else
						{
							read = fDiff.read(window2);
						}
		
						// At end of file, the rest of the block keeps the bytes from the previous
						// block read. Those stale bytes are included in the digest, and written
						// out in in-file mode only.
						if (read == -1)
						{
							break;
						}
		
						// Update the weak checksums characters in current block
						weakCksum.update(window2, 0, read);
						
						System.arraycopy(window2, 0, block, copyOff, read);
		
						copyOff += read;
		
						remain -= read;
					}
	
					long lWeak = weakCksum.getValue(); // Get checksum of current window
					if(VERBOSE)
					{
						System.out.println(TimeUtil.getTimestamp() + "[DeltaFileGenerator.process] lWeak " + lWeak);
					}
					weakCksum.reset();
					
					ChecksumPair checksumPair;
					if (useIntChecksum)
					{
						checksumPair = new IntChecksumPair((int) lWeak, ChecksumPair.DEFAULT_TYPE, 0, blockSize);
					}
					else
					{
						checksumPair = new LongChecksumPair(lWeak, ChecksumPair.DEFAULT_TYPE, 0, blockSize);
					}
					checksumPair.setOffset(lBlockOffset);
					checksumPair.setStrongChecksum(StringUtil.digest(block, 0, blockSize));
	
					if(i >= checksumList.size())
					{
						if (DEBUG) 
						{
							String sDebugInfo = TimeUtil.getTimestamp() + "[DeltaFileGenerator.process][" + getTypeName()
								+ "] Append block." + " Offset=" + lStartOffset + " Block No=" + i
								+ " Block No Offset=" + lBlockOffset + " Length=" + block.length
								+ " lWriteOffset=" + getWriteOffset();
							System.out.println(sDebugInfo);
						}
	
						// new block beyond the base file, add to checksum list
						checksumList.add(checksumPair);
							
						writeBlock(block, lBlockOffset, inFileDelta ? blockSize : copyOff);
						deltaSize += inFileDelta ? block.length : copyOff;
					}
					else
					{
						currentChecksum = (ChecksumPair) checksumList.get(i);
						
						if (ChecksumPair.COMPARATOR.compare(currentChecksum, checksumPair) == 0)
						{
							// unchanged block
							bm.clear(i);
						}
						else
						{
							if (DEBUG) 
							{
								String sDebugInfo = TimeUtil.getTimestamp() + "[DeltaFileGenerator.process]" + " Update block."
									+ " Offset=" + lStartOffset + " Block No=" + i + " Block No Offset="
									+ lBlockOffset + " Length=" + block.length + " lWriteOffset="
									+ getWriteOffset();
								System.out.println(sDebugInfo);
							}
		
							// replace with the latest checksum pair
							checksumList.set(i, checksumPair);
							
							writeBlock(block, lBlockOffset, inFileDelta ? blockSize : copyOff);
							deltaSize += inFileDelta ? block.length : copyOff;
						}
					}
				}
			}
			finally 
			{
				fDiff.close();
			}
		}
		catch(DeltaFailureException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			// report the error and generate the delta again by the parent class
			eventDispatcher.fireFinish(new Object[] { e.getMessage(), getSourceName() });

			// start the delta generation again with a completely blank sheet.
			bm.clear();
			initChecksum();
			deltaSize = 0L;
			super.processBlocks(sourceSize, lSrcOffset, blockSize, bm);
			return;
		}
		
		// write checksumList
		writeChecksumList(output.getStream()); 
		
		progressArgs[0] = new Integer(100);
		eventDispatcher.fireFileRead(progressArgs);
	}

	protected String getCbtFileEncoding() 
	{
		return "UTF-16LE";
	}

	@Override
	protected String getTypeName() 
	{
		return "CBT";
	}
	
	/**
	 * This method is use to fix the offset by plus or minus a number.
	 * It is useful when the data offset = metadata offset + some kind of header length = backup block offset
	 * @param lDataOff
	 * @return the data offset in the disk image
	 * @throws DataOffsetException 
	 */
	protected long resolveDataOffset(long lDataOff) throws DataOffsetException
	{
		return lDataOff;
	}
}
