package com.ixdaria.backup;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * Base of the delta generators that write a delta file for a file of the backup source. The
 * checksums of the base version come in as a stream (the builder's input stream) and are loaded
 * in block order by initChecksum; the records go to the delta file through output, the checksums
 * of the new version to the options' output stream.
 */
public abstract class DeltaFileGeneratorBase extends DeltaBuilder
{
	/**
	 * Verbose when DEBUG is set or the property is "true" in any case; read once when the class
	 * loads.
	 */
	protected static final boolean VERBOSE = DEBUG || "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.delta.verbose"));

	protected final DeltaEventDispatcher eventDispatcher;
	protected final String fileId;
	protected final String sourcePath;
	protected final long sourceSize;
	protected final File deltaFile;
	protected final long startOffset;
	protected final boolean preferIntChecksumPair;
	protected final long deltaMaxSize;
	/** Checksum of the records written to the delta file. */
	protected final CRC32 checksum = new CRC32();
	protected final DeltaOutput output;

	protected boolean initialized = false;
	protected Throwable lastError = null;
	protected long blockCount = 0;
	protected long processedOffset = 0;
	protected ChecksumPair currentChecksum;
	protected int strongMismatchCount = 0;

	/**
	 * @param checksumData checksums of the base version
	 * @param interval checkpoint interval of the block scan, -1 for none
	 */
	public DeltaFileGeneratorBase(DeltaOptions options, DeltaEventDispatcher eventDispatcher, String fileId, long fileLength,
			String fileName, File deltaFile, InputStream checksumData, int interval, long startOffset, boolean preferIntChecksumPair)
	{
		super(options, fileName, fileLength, eventDispatcher, checksumData, interval, Long.MAX_VALUE);
		this.eventDispatcher = eventDispatcher;
		this.fileId = fileId;
		this.sourcePath = fileName;
		this.sourceSize = fileLength;
		this.deltaFile = deltaFile;
		this.startOffset = startOffset;
		this.preferIntChecksumPair = preferIntChecksumPair;
		// useIntChecksum follows the preference, so the builder and initChecksum expect the same
		// pair type.
		this.useIntChecksum = preferIntChecksumPair;
		this.deltaMaxSize = maxDeltaSize;
		// The block size is the options' size for this file length. Every record byte feeds
		// checksum.
		this.output = new DeltaOutput(deltaFile, options.getOutputStream(), options.getBlockSize(fileLength), checksum);
	}

	/**
	 * Loads the checksums of the base version, in block order, from the input stream.
	 */
	public void initChecksum() throws DeltaException, IOException
	{
		// The pair type must match how the base checksums were written: int pairs when preferred,
		// long pairs otherwise.
		checksumList = ChecksumList.readFrom(new DataInputStream(inputStream),
			preferIntChecksumPair ? (ChecksumPair) new IntChecksumPair() : new LongChecksumPair());
		// Set so that createChecksumList does not read the stream a second time.
		initialized = true;
	}

	public ChecksumList createChecksumList(DeltaOptions aOptions) throws DeltaCreateException
	{
		try
		{
			// The checksums load on the first call; later calls return the same list.
			if (!initialized)
			{
				initChecksum();
			}
			return checksumList;
		}
		catch (IOException | DeltaException e)
		{
			// The new exception carries only the message of the failure.
			throw new DeltaCreateException("[DeltaFileGeneratorBase.createChecksumList] " + e.getMessage());
		}
	}

	public void emit(DeltaOptions aOptions, DeltaOp op) throws DeltaException
	{
		try
		{
			// Records go through writeRecord, so a subclass can change how a record is written.
			writeRecord(output, op);
		}
		catch (IOException e)
		{
			throw new DeltaException("[DeltaFileGeneratorBase.emit] Cannot write the delta file.", e);
		}
	}

	protected void writeRecord(DeltaOutput out, DeltaOp op) throws IOException
	{
		out.write(op);
	}

	/** The path of the source file the delta is made of. */
	public String getSourceName()
	{
		return sourcePath;
	}

	/** The checksum of the delta file written. */
	public abstract long getDeltaFileChecksum() throws DeltaException;
}
