package com.ixdaria.exchange;

import com.ixdaria.afc.util.BinaryUtil;
import com.ixdaria.afc.util.PathUtil;
import com.ixdaria.afc.util.StringUtil;

import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Stack;

/**
 * <b>BackupFile </b> contains the information about each individual backup file.
 * <b>BackupFile </b> can be saved in binary format with {@link #write(ByteWriter)}, so it can be easily sent over communication protocol,
 * and can recover to previous state from this array of bytes with {@link #parse(byte[], int, int)}.
 * <p>
 * The version is written in the first two bytes of the data that represent <b>BackupFile </b>;
 * parsing accepts versions from 5500 up to 10060.
 * </p>
 */
public class BackupFile extends AbstractRecord implements IndexSource, Parsable, Copyable
{
	/**
	 * Default backup file match with option
	 */
	public static final FileOptions DEFAULT_OPTIONS = new FileOptions();

	public static final FileOptions NO_DELETE_OPTIONS = new FileOptions(false);
	/**
	 * this field is not saved/read from BackupFile.
	 */
	private File file = null;

	protected String clientPath = "";

	/**
	 * Email information
	 */
	private EmailInfo emailInfo = null;

	/**
	 * Backup file type, an index into TYPE_NAMES
	 */
	protected byte type = 0;

	/**
	 * Backup job
	 */
	protected long backupJob = 0;

	/**
	 * Timestamp of the file being backedup, or -1 if not known.
	 */
	private long lastTime = 0;

	/**
	 * The file's checksum, -1 if not set
	 */
	private long checksum = -1;

	/**
	 * The file's original size, -1 if the size was not set
	 */
	private long originalSize = -1;

	/**
	 * Crypto field
	 */
	private long crypto = 0;

	private long sequence = 0;

	private String note = "";

	private long blockCount = 0;

	/**
	 * True if the backup of this file is complete
	 */
	private boolean complete = false;

	private boolean visible = true;

	/**
	 * Size with flags in the low 8 bits, see getSizeShifted()
	 */
	private long size = 0x600;

	/**
	 * Directory number
	 */
	private int dirNumber = -1;

	private int dataBlockSize = -1;

	/**
	 * Job id
	 */
	private long jobId = 0;

	/**
	 * First backup job
	 */
	private long firstBackupJob = -1;

	private long attrSize = 0;

	private byte originalType = 0;

	/**
	 * The type of Email backup
	 */
	private String emailType = "";

	/**
	 * Encrypt key
	 */
	private String encryptKey = "";

	private long createTime;

	private long modifyTime;

	private long accessTime;

	private String permit = "";

	private boolean continuousProtection;

	private long lastCrc;

	private boolean pending = false;

	private long lastRpsCrc;

	private boolean changed = false;

	/**
	 * This is a working field, not saved.
	 */
	private String rootPath = "";

	/**
	 * It is derived from the client path when not set.
	 */
	private String relativePath = "";

	/**
	 * Last element of the file path
	 */
	private String fileName = "";

	private String target = "";

	private String reverseLinks = "";

	private String existAfter = "";

	private File cachedFile = null;

	/**
	 * File system object type
	 */
	private byte fileSystemObjectType = -1;

	/**
	 * Target path of the file system object
	 */
	private String targetPath = "";

	private String targetCanonicalPath = "";

	/**
	 * file system object target type
	 */
	private byte targetType = -1;

	private String secondaryInfo = "";

	private long nextBackupJob = -1;

	private String edn = "";

	/**
	 * Chunk information this backup file contains
	 */
	private ArrayList chunks = new ArrayList(16);

	/**
	 * Index file number
	 */
	private int fileIndex = -1;

	/**
	 * Index directory number
	 */
	private int dirIndex = -1;

	/**
	 * Index chunk number
	 */
	private int chunkIndex = -1;

	/**
	 * Number of records marked as completed
	 */
	private int completedCount = 0;

	/**
	 * Data records
	 */
	private ArrayList records = new ArrayList(128);

	private String additional = "";

	/**
	 * To determine if this backup file is compressed or not
	 */
	private boolean compressed = false;

	private boolean sparse = false;

	/**
	 * Store the name of archive file that backup set contains
	 */
	private String archiveName = "";

	/**
	 * To determine if this backup file is verified or not
	 */
	private boolean verified = false;

	/**
	 * Store the archive key to compress or decompress the backup file
	 */
	private String archiveKey = "";

	/**
	 * Backup file version read by parse
	 */
	private short version;

	private long checkpoint = -1;

	private BackupContext context;
	static private String clientName = "400";

	/**
	 * random generator
	 */
	private static final SecureRandom random = new SecureRandom();

	public static final Comparator nameComparator = new NameComparator();

	public static final Comparator dateComparator = new DateComparator();

	public static final Comparator sizeComparator = new SizeComparator();

	public BackupFile()
	{

	}

	public BackupFile(BackupFile b)
	{
		super(b);

		copyFrom(b);
	}

	/**
	 * Loads the fields from the meta file first, then takes the job id from the folder layout. A
	 * file directly under "root" uses the name of root's parent folder. A file under a
	 * four-character "0x.." folder uses the folder four levels up, matching the four-level hex
	 * tree that setFile() recognises. If neither layout applies, the job id read from the meta
	 * file is kept.
	 */
	public BackupFile(File loadFile, BackupContext context) throws IOException
	{
		this.context = context;
		this.file = loadFile;

		loadMetaFile();

		String jobName = "";
		File parentDir = loadFile.getParentFile();

		if (parentDir.getName().equals("root"))
		{
			jobName = parentDir.getParentFile().getName();
		}
		else if (parentDir.getName().startsWith("0x") && parentDir.getName().length() == 4)
		{
			jobName = parentDir.getParentFile().getParentFile().getParentFile().getParentFile().getName();
		}
		if (jobName.length() > 0)
		{
			setJobId(jobName);
		}
	}

	/**
	 * Constructs <b>BackupFile </b> object with all parameters specified.
	 */
	public BackupFile(BackupContext context, String type, String backupJob, String clientPath, String lastTime, long checksum, String crypto, boolean complete, String unusedText, long size, long originalSize, String jobId, int dirNumber,
		int dataBlockSize, String firstBackupJob, String emailId, String emailFrom, String emailTo, String emailSubject, String emailMrDate, String emailMsDate, String permit, String emailType, String attrSize, String encryptKey, long createTime, long modifyTime, long accessTime, boolean continuousProtection,
		long lastCrc, String edn)
	{
		this(context, type, backupJob, clientPath, lastTime, checksum, crypto, complete, unusedText, size, originalSize, jobId, dirNumber, dataBlockSize, firstBackupJob, emailId, emailFrom, emailTo, emailSubject, emailMrDate, emailMsDate, permit, emailType, attrSize, encryptKey, createTime, modifyTime, accessTime, continuousProtection, lastCrc, edn,
			-1L);
	}

	public BackupFile(BackupContext context, String type, String backupJob, String clientPath, String lastTime, long checksum, String crypto, boolean complete, String unusedText, long size, long originalSize, String jobId, int dirNumber,
		int dataBlockSize, String firstBackupJob, String emailId, String emailFrom, String emailTo, String emailSubject, String emailMrDate, String emailMsDate, String permit, String emailType, String attrSize, String encryptKey, long createTime, long modifyTime, long accessTime, boolean continuousProtection,
		long lastCrc, String edn, long checkpoint)
	{
		this(context, type, backupJob, clientPath, lastTime, checksum, crypto, complete, unusedText, size, originalSize, jobId, dirNumber, dataBlockSize, firstBackupJob, emailId, emailFrom, emailTo, emailSubject, emailMrDate, emailMsDate, permit, emailType, attrSize, encryptKey, createTime, modifyTime, accessTime, continuousProtection, lastCrc, edn, "", 0L, true, false, 0L, false, "", "", "", "", null, (byte) -1, "", "", (byte) -1, "", "-1",
			checkpoint);
	}

	public BackupFile(BackupContext context, String type, String backupJob, String clientPath, String lastTime, long checksum, String crypto, boolean complete, String unusedText, long size, long originalSize, String jobId, int dirNumber,
		int dataBlockSize, String firstBackupJob, String emailId, String emailFrom, String emailTo, String emailSubject, String emailMrDate, String emailMsDate, String permit, String emailType, String attrSize, String encryptKey, long createTime, long modifyTime, long accessTime, boolean continuousProtection,
		long lastCrc, String edn, String note, long blockCount, boolean visible, boolean pending, long lastRpsCrc, boolean changed, String rootPath, String relativePath, String fileName, String existAfter, File cachedFile, byte fileSystemObjectType, String targetPath,
		String targetCanonicalPath, byte targetType, String secondaryInfo, String nextBackupJob, long checkpoint)
	{
		this.context = context;
		setType(type);
		setBackupJob(backupJob);
		this.clientPath = clientPath;
		setLastTime(lastTime);
		this.checksum = checksum;
		setCrypto(crypto);
		this.complete = complete;
		this.size = size;
		this.originalSize = originalSize;

		setJobId(jobId);
		this.dirNumber = dirNumber;
		this.dataBlockSize = dataBlockSize;
		setFirstBackupJob(firstBackupJob);

		setOriginalType(getTypeName());

		if (emailId != null && !"".equals(emailId))
		{
			emailInfo = new EmailInfo(emailId, emailFrom, emailTo, emailSubject, emailMrDate, emailMsDate);
		}
		else
		{
			emailInfo = null;
		}

		this.permit = permit;
		setEmailType(emailType);

		setAttrSize(attrSize);
		this.encryptKey = encryptKey;
		this.createTime = createTime;
		this.modifyTime = modifyTime;
		this.accessTime = accessTime;
		this.continuousProtection = continuousProtection;
		this.lastCrc = lastCrc;
		this.edn = edn;

		setNote(note);
		setBlockCount(blockCount);
		setVisible(visible);
		setPending(pending);
		setLastRpsCrc(lastRpsCrc);
		setChanged(changed);
		setRootPath(rootPath);
		setRelativePath(relativePath);
		setFileName(fileName);
		setExistAfter(existAfter);
		setCachedFile(cachedFile);
		setFileSystemObjectType(fileSystemObjectType);
		setFileSystemObjectTargetPath(targetPath);
		setTargetCanonicalPath(targetCanonicalPath);
		setTargetType(targetType);
		setSecondaryInfo(secondaryInfo);
		setNextBackupJob(nextBackupJob);
		setCheckpoint(checkpoint);
	}

	public void copyFrom(BackupFile b)
	{
		file = b.file;
		fileName = b.fileName;
		relativePath = b.relativePath;
		clientPath = b.clientPath;
		type = b.type;
		backupJob = b.backupJob;
		jobId = b.jobId;
		firstBackupJob = b.firstBackupJob;

		// This is the same "Current" job-id repair that parse() applies. It runs after jobId is
		// copied and before copyFieldsFrom, so the derived job id replaces the copied one.
		if (relativePath != null && relativePath.length() > 0 && isTypeZero() && !relativePath.startsWith(b.getJobId()) && b.getJobId().equals("Current") && b.getBackupJobText().equals("Current"))
		{
			int idx = relativePath.indexOf(File.separator);
			if (idx < 0)
			{
				if (File.separator.equals("\\"))
				{
					idx = relativePath.indexOf("/");
				}
				else
				{
					idx = relativePath.indexOf("\\");
				}
			}
			if (idx > 0)
			{
				setJobId(relativePath.substring(0, idx));
			}
		}

		target = b.target;
		reverseLinks = b.reverseLinks;
		cachedFile = b.cachedFile;
		archiveName = b.archiveName;
		archiveKey = b.archiveKey;

		copyFieldsFrom(b);
	}

	public void copyFieldsFrom(BackupFile b)
	{
		rootPath = b.rootPath;
		context = b.context;
		// The email info is duplicated so that changing it later does not affect the source
		// object. The chunk and record lists are also new lists, but they hold the same element
		// objects.
		emailInfo = b.emailInfo == null ? null : new EmailInfo(b.emailInfo);
		permit = b.permit;
		lastTime = b.lastTime;
		checksum = b.checksum;
		originalSize = b.originalSize;
		crypto = b.crypto;
		sequence = b.sequence;
		note = b.note;
		blockCount = b.blockCount;
		complete = b.complete;
		visible = b.visible;
		size = b.size;
		dirNumber = b.dirNumber;
		dataBlockSize = b.dataBlockSize;
		attrSize = b.attrSize;
		originalType = b.originalType;
		emailType = b.emailType;
		encryptKey = b.encryptKey;
		createTime = b.createTime;
		modifyTime = b.modifyTime;
		accessTime = b.accessTime;
		permit = b.permit;
		continuousProtection = b.continuousProtection;
		lastCrc = b.lastCrc;
		pending = b.pending;
		lastRpsCrc = b.lastRpsCrc;
		changed = b.changed;
		existAfter = b.existAfter;
		fileSystemObjectType = b.fileSystemObjectType;
		targetPath = b.targetPath;
		targetType = b.targetType;
		targetCanonicalPath = b.targetCanonicalPath;
		secondaryInfo = b.secondaryInfo;
		nextBackupJob = b.nextBackupJob;
		edn = b.edn;

		chunks = new ArrayList(b.chunks);
		fileIndex = b.fileIndex;
		dirIndex = b.dirIndex;
		chunkIndex = b.chunkIndex;
		completedCount = b.completedCount;
		records = new ArrayList(b.records);

		additional = b.additional;
		compressed = b.compressed;
		sparse = b.sparse;
		verified = b.verified;
		version = b.version;
		checkpoint = b.checkpoint;
	}

	public static BackupFile createFirstJob(String clientPath, String jobType)
	{
		BackupFile b = new BackupFile();

		b.clientPath = clientPath;
		// 19700100999999 sorts below every valid encoded job, because valid jobs are at least
		// 19700101000000. This makes the created entry a lower bound for range lookups. Note that
		// decodeBackupJob rejects this value, so getBackupJobText() throws on it.
		b.backupJob = 19700100999999L;
		if ("T".equals(jobType))
		{
			b.type = 0;
		}
		else
		{
			b.type = 1;
		}

		return b;
	}

	public static BackupFile createLastJob(String clientPath, String jobType)
	{
		BackupFile b = new BackupFile();

		b.clientPath = clientPath;
		// Long.MAX_VALUE sorts above every encoded job, making this entry an upper bound. Decoding
		// it does not produce a real date.
		b.backupJob = Long.MAX_VALUE;
		if ("T".equals(jobType))
		{
			b.type = 0;
		}
		else
		{
			b.type = 5;
		}

		return b;
	}

	/**
	 * Writes the fields of this class to the writer, so the class can be recovered
	 * later by a call to method parse( bytes, 0, bytes.length).
	 * @param writer ByteWriter used to write data to byte array
	 * @return the writer's length after writing
	 * @throws BackupFileException if the writer fails
	 */
	@Override
	public int write(ByteWriter writer) throws BackupFileException
	{
		try
		{
			// The version written here must equal the upper bound that parse() accepts. Whenever a
			// field is added, bump both values together and add a matching version gate in
			// parse().
			writer.write((short) 10060); // write the version number
			writer.write(type);    //Type
			writer.write(backupJob);    //Backup Date
			writer.write(clientPath);
			writer.write(lastTime);    //Time when last time backed up
			writer.write(checksum);    //Checksum
			writer.write(crypto);    //Crypto info
			writer.write(complete);    //Complete or not
			// A fixed client name of "400" is written here, not the static clientName field.
			// parse() skips this value.
			writer.write("400"); // client
			writer.write(fileName);
			writer.write(size);    //size
			writer.write(originalSize);    //size
			writer.write(dirNumber);    //directory number for CDP
			writer.write(dataBlockSize);    //data block size for CDP
			// Size is written a second time on purpose. parse() expects this duplicate between
			// dataBlockSize and firstBackupJob.
			writer.write(size);
			writer.write(firstBackupJob);    //first backup job for CDP
			writer.write(emailInfo == null ? "" : emailInfo.id);    //email id
			writer.write(emailInfo == null ? "" : emailInfo.from);    //email from
			writer.write(emailInfo == null ? "" : emailInfo.to);    //email to
			writer.write(emailInfo == null ? "" : emailInfo.subject);    //email subject
			writer.write(emailInfo == null ? "" : emailInfo.mrDate);    //MR Date
			writer.write(emailInfo == null ? "" : emailInfo.msDate);    //MS Date
			writer.write(permit);    //file permit
			writer.write(emailType);    //email type
			writer.write(attrSize);    //attribute original size
			writer.write(encryptKey);    //encrypt password
			writer.write(createTime);    //file create time
			writer.write(modifyTime);    //file modify time
			writer.write(accessTime);    //file access time
			writer.write(jobId);    //job id
			writer.write(relativePath);    //relative path
			writer.write(continuousProtection);    //is CDP or not
			writer.write(lastCrc);    //last CRC
			writer.write(pending);    // is pending or not

			String aTarget = target;

			// For email types 6 and 7 the target is written in portable form, so the stored value
			// does not depend on the platform that wrote it.
			if (isEmailTypeSeven() || isEmailTypeSix())
			{
				aTarget = RemotePath.toPortable(target);
			}

			writer.write(aTarget);
			writer.write(getReverseLinks());
			writer.write(getExistAfter());
			// The byte fields are widened to short to match the 2-byte reads in parse(). A value
			// of -1 round-trips as -1.
			writer.write((short) fileSystemObjectType);
			writer.write(targetPath);
			writer.write((short) targetType);
			writer.write(targetCanonicalPath);
			writer.write(secondaryInfo);
			writer.write(nextBackupJob);
			writer.write(edn);

			// index related information
			writer.write(chunks.size());
			for (Iterator iter = chunks.iterator(); iter.hasNext();)
			{
				ChunkEntry ce = (ChunkEntry) iter.next();

				writer.write(ce.chunkId);
				writer.write(ce.size);
			}
			writer.write(fileIndex);
			writer.write(dirIndex);
			writer.write(chunkIndex);
			writer.write(completedCount);
			writer.write(records.size());
			for (Iterator iter = records.iterator(); iter.hasNext();)
			{
				BackupRecord cr = (BackupRecord) iter.next();

				writer.write(cr.isCompleted());
				writer.write(cr.getId());
			}

			// back file field
			writer.write(additional);
			writer.write(compressed);
			writer.write(sparse);
			writer.write(archiveName);
			writer.write(verified);
			writer.write(archiveKey);

			writer.write(checkpoint);
			return writer.getLength();

		}
		catch (BfsException be)
		{
			throw new BackupFileException("[BackupFile.write] Unexpected BfsException", be);
		}
	}

	/**
	 * Examines byte array and parses int iLength bytes, starting from byte number int iOffset,
	 * fills fields of this class with the data found in this byte array.
	 * This method is usually used to recover fields of the instance of BackupFile class
	 * from the data written previously by method write.
	 * @param byte1 Byte array
	 * @param offset Offset
	 * @param length Length
	 * @return the index just after the parsed data
	 * @throws BackupFileException for possible parsing errors.
	 */
	@Override
	public int parse(byte[] byte1, int offset, int length)
	{
		try
		{
			StringBuffer sbTemp = new StringBuffer(1024);
			int iDiff = offset;
			try
			{
				// Reads a big-endian version number from the first two bytes. Anything below 5500
				// or above 10060 is rejected before any field is read, so the field layout below
				// can rely on the version range.
				version = BinaryUtil.readShort(byte1, iDiff, true);
				if (version < 5500 || version > 10060)
				{
					String sMessage = "Version " + version + " not supported";
					throw new BackupFileException(sMessage);
				}
				else
				{
					iDiff += 2;
				}
				type = byte1[iDiff++];
				backupJob = BinaryUtil.readLong(byte1, iDiff, true);
				iDiff += 8;
				// Each string read writes into the shared sbTemp buffer and returns the offset
				// just past the string. That returned offset becomes the new cursor, which is why
				// the cursor variable changes name at each string read.
				int iDiffString = StringUtil.readString(byte1, iDiff, true, "UTF8", sbTemp);
				clientPath = sbTemp.toString();
				lastTime = BinaryUtil.readLong(byte1, iDiffString, true);
				iDiffString += 8;
				checksum = BinaryUtil.readLong(byte1, iDiffString, true);
				iDiffString += 8;
				crypto = BinaryUtil.readLong(byte1, iDiffString, true);
				iDiffString += 8;
				complete = BinaryUtil.readBoolean(byte1, iDiffString++);

				// the client name is read but not kept
				int iDiffSN = StringUtil.readString(byte1, iDiffString, true, "UTF8", sbTemp);
				int iDiffSN1 = StringUtil.readString(byte1, iDiffSN, true, "UTF8", sbTemp);
				fileName = sbTemp.toString();

				size = BinaryUtil.readLong(byte1, iDiffSN1, true);
				iDiffSN1 += 8;
				originalSize = BinaryUtil.readLong(byte1, iDiffSN1, true);
				iDiffSN1 += 8;
				dirNumber = BinaryUtil.readInt(byte1, iDiffSN1, true);
				iDiffSN1 += 4;
				dataBlockSize = BinaryUtil.readInt(byte1, iDiffSN1, true);
				iDiffSN1 += 4;

				// write() emits size a second time after dataBlockSize. This second read keeps the
				// cursor aligned with that layout and overwrites the first value with the same
				// number.
				size = BinaryUtil.readLong(byte1, iDiffSN1, true);
				iDiffSN1 += 8;
				firstBackupJob = BinaryUtil.readLong(byte1, iDiffSN1, true);
				iDiffSN1 += 8;

				// The original type is derived from the type byte already read. This call runs
				// before the email fields and runs again below, so both points see a consistent
				// value.
				setOriginalType(getTypeName());

				iDiffSN1 = StringUtil.readString(byte1, iDiffSN1, true, "UTF8", sbTemp);
				String emailId = sbTemp.toString();
				iDiffSN1 = StringUtil.readString(byte1, iDiffSN1, true, "UTF8", sbTemp);
				String emailFrom = sbTemp.toString();
				iDiffSN1 = StringUtil.readString(byte1, iDiffSN1, true, "UTF8", sbTemp);
				String emailTo = sbTemp.toString();
				iDiffSN1 = StringUtil.readString(byte1, iDiffSN1, true, "UTF8", sbTemp);
				String emailSubject = sbTemp.toString();
				iDiffSN1 = StringUtil.readString(byte1, iDiffSN1, true, "UTF8", sbTemp);
				String emailMrDate = sbTemp.toString();
				iDiffSN1 = StringUtil.readString(byte1, iDiffSN1, true, "UTF8", sbTemp);
				String emailMsDate = sbTemp.toString();
				if (emailId != null && !"".equals(emailId))
				{
					emailInfo = new EmailInfo(emailId, emailFrom, emailTo, emailSubject, emailMrDate, emailMsDate);
				}
				else
				{
					emailInfo = null;
				}

				iDiffSN1 = StringUtil.readString(byte1, iDiffSN1, true, "UTF8", sbTemp);
				setPermit(sbTemp.toString());
				iDiffSN1 = StringUtil.readString(byte1, iDiffSN1, true, "UTF8", sbTemp);
				emailType = sbTemp.toString();
				attrSize = BinaryUtil.readLong(byte1, iDiffSN1, true);
				iDiffSN1 += 8;

				iDiffSN1 = StringUtil.readString(byte1, iDiffSN1, true, "UTF8", sbTemp);
				encryptKey = sbTemp.toString();
				createTime = BinaryUtil.readLong(byte1, iDiffSN1, true);
				iDiffSN1 += 8;
				modifyTime = BinaryUtil.readLong(byte1, iDiffSN1, true);
				iDiffSN1 += 8;
				accessTime = BinaryUtil.readLong(byte1, iDiffSN1, true);
				iDiffSN1 += 8;
				jobId = BinaryUtil.readLong(byte1, iDiffSN1, true);
				iDiffSN1 += 8;

				iDiffSN1 = StringUtil.readString(byte1, iDiffSN1, true, "UTF8", sbTemp);
				// Relative paths may have been stored with either separator. Converting to the
				// local separator lets the indexOf(File.separator) lookup below find the first
				// path element.
				relativePath = toNativeSeparators(sbTemp.toString());
				continuousProtection = BinaryUtil.readBoolean(byte1, iDiffSN1++);
				lastCrc = BinaryUtil.readLong(byte1, iDiffSN1, true);
				iDiffSN1 += 8;
				pending = BinaryUtil.readBoolean(byte1, iDiffSN1++);

				setOriginalType(getTypeName());

				// An access time that is negative, or has 14 or more digits (at least
				// 10000000000000), is treated as unknown and reset to 0.
				if (accessTime >= 10000000000000L || accessTime < 0)
				{
					accessTime = 0;
				}

				// A type-0 entry whose job id and backup job both read "Current", but whose
				// relative path does not start with the job id, takes its job id from the first
				// element of the relative path. For example, "2020-01-02-03-04-05/abc" sets the
				// job id to the part before the first separator. If no separator sits after
				// position 0, the job id is left unchanged.
				if (relativePath != null && relativePath.length() > 0 && isTypeZero() && !relativePath.startsWith(getJobId()) && getJobId().equals("Current") && getBackupJobText().equals("Current"))
				{
					// If the native separator is missing, the other separator is tried, so paths
					// written on either platform still split.
					int idx = relativePath.indexOf(File.separator);
					if (idx < 0)
					{
						if (File.separator.equals("\\"))
						{
							idx = relativePath.indexOf("/");
						}
						else
						{
							idx = relativePath.indexOf("\\");
						}
					}
					if (idx > 0)
					{
						setJobId(relativePath.substring(0, idx));
					}
				}

				// Each version gate below must match the order in write(). A newer reader skips
				// fields an older writer never emitted and gives them fixed defaults, so new
				// fields may only be appended after the last one.
				if (version >= 5540)
				{
					iDiffSN1 = StringUtil.readString(byte1, iDiffSN1, true, "UTF8", sbTemp);
					setTarget(sbTemp.toString());

					iDiffSN1 = StringUtil.readString(byte1, iDiffSN1, true, "UTF8", sbTemp);
					setReverseLinks(sbTemp.toString());

					iDiffSN1 = StringUtil.readString(byte1, iDiffSN1, true, "UTF8", sbTemp);
					setExistAfter(sbTemp.toString());
				}

				// Type-0 entries get object type 0 even when the version is older than 6001 and
				// the field is absent. For 6001 and later, the stored value read next replaces it.
				if (isTypeZero())
				{
					fileSystemObjectType = 0;
				}

				if (version >= 6001)
				{
					// The object type is stored as a short but kept as a byte. Values outside
					// -128..127 wrap around.
					fileSystemObjectType = (byte) BinaryUtil.readShort(byte1, iDiffSN1, true);
					iDiffSN1 += 2;

					iDiffSN1 = StringUtil.readString(byte1, iDiffSN1, true, "UTF8", sbTemp);
					setFileSystemObjectTargetPath(sbTemp.toString());

					targetType = (byte) BinaryUtil.readShort(byte1, iDiffSN1, true);
					iDiffSN1 += 2;

					// A failure reading the canonical path is swallowed and the path is set to
					// empty. The cursor is then left where the failed read began.
					try
					{
						iDiffSN1 = StringUtil.readString(byte1, iDiffSN1, true, "UTF8", sbTemp);
						setTargetCanonicalPath(sbTemp.toString());
					}
					catch (Exception e)
					{
						setTargetCanonicalPath("");
					}
				}

				if (version >= 6002)
				{
					iDiffSN1 = StringUtil.readString(byte1, iDiffSN1, true, "UTF8", sbTemp);
					setSecondaryInfo(sbTemp.toString());
				}

				if (version >= 6210)
				{
					nextBackupJob = BinaryUtil.readLong(byte1, iDiffSN1, true);
					iDiffSN1 += 8;
				}

				if (version >= 6801)
				{
					iDiffSN1 = StringUtil.readString(byte1, iDiffSN1, true, "UTF8", sbTemp);
					edn = sbTemp.toString();
				}

				if (version >= 10000)
				{
					// A chunk count of zero or less keeps the existing chunk list. Each chunk then
					// takes 12 bytes: an 8-byte id followed by a 4-byte capacity.
					int chunkSize = BinaryUtil.readInt(byte1, iDiffSN1, true);
					iDiffSN1 += 4;
					if (chunkSize > 0)
					{
						chunks = new ArrayList(chunkSize);
						for (int i = 0; i < chunkSize; i++)
						{
							long chunkId = BinaryUtil.readLong(byte1, iDiffSN1, true);
							iDiffSN1 += 8;
							int capacity = BinaryUtil.readInt(byte1, iDiffSN1, true);
							iDiffSN1 += 4;

							ChunkEntry ce = new ChunkEntry(chunkId, capacity);
							chunks.add(ce);
						}
					}
				}

				if (version >= 10010)
				{
					fileIndex = BinaryUtil.readInt(byte1, iDiffSN1, true);
					iDiffSN1 += 4; //FID
					dirIndex = BinaryUtil.readInt(byte1, iDiffSN1, true);
					iDiffSN1 += 4; //DID
					chunkIndex = BinaryUtil.readInt(byte1, iDiffSN1, true);
					iDiffSN1 += 4; //CID
					completedCount = BinaryUtil.readInt(byte1, iDiffSN1, true);
					iDiffSN1 += 4; // CCH
					// Each record takes 5 bytes: a 1-byte completed flag and a 4-byte id. The
					// bounds check runs before every record, so a count larger than the data fails
					// partway through instead of reading far past the end.
					int recordSize = BinaryUtil.readInt(byte1, iDiffSN1, true);
					iDiffSN1 += 4;
					if (recordSize > 0)
					{
						records = new ArrayList(recordSize);
						for (int i = 0; i < recordSize; i++)
						{
							if (iDiffSN1 > offset + length)
							{
								throw new BackupFileException("[BackupFile.parse] iIdx=" + iDiffSN1 + " > iLength+iOffset=" + (length + offset));
							}
							boolean completed = BinaryUtil.readBoolean(byte1, iDiffSN1);
							iDiffSN1 += 1;
							int recordId = BinaryUtil.readInt(byte1, iDiffSN1, true);
							iDiffSN1 += 4;
							BackupRecord cr = new BackupRecord(completed, recordId);
							records.add(cr);
						}
					}
				}

				if (version >= 10020)
				{
					iDiffSN1 = StringUtil.readString(byte1, iDiffSN1, true, "UTF8", sbTemp);
					setAdditional(sbTemp.toString());
				}
				else
				{
					setAdditional("");
				}

				if (version >= 10030)
				{
					compressed = BinaryUtil.readBoolean(byte1, iDiffSN1++);
				}
				else
				{
					compressed = false;
				}

				if (version >= 10040)
				{
					sparse = BinaryUtil.readBoolean(byte1, iDiffSN1++);
				}
				else
				{
					sparse = false;
				}

				if (version >= 10040)
				{
					iDiffSN1 = StringUtil.readString(byte1, iDiffSN1, true, "UTF8", sbTemp);
					archiveName = sbTemp.toString();
				}
				else
				{
					archiveName = "";
				}

				if (version >= 10041)
				{
					verified = BinaryUtil.readBoolean(byte1, iDiffSN1++);
				}
				else
				{
					verified = false;
				}

				if (version >= 10042)
				{
					iDiffSN1 = StringUtil.readString(byte1, iDiffSN1, true, "UTF8", sbTemp);
					archiveKey = sbTemp.toString();
				}
				else
				{
					archiveKey = "";
				}

				if (version >= 10060)
				{
					checkpoint = BinaryUtil.readLong(byte1, iDiffSN1, true);
					iDiffSN1 += 8;
				}
				else
				{
					checkpoint = -1;
				}

				// The final cursor must not pass offset + length, or the data is treated as
				// truncated. Note that reads past the end of the array itself would already have
				// failed in BinaryUtil.
				if (iDiffSN1 > length + offset)
				{
					throw new BackupFileException("[BackupFile.parse] iIdx=" + iDiffSN1 + " > iLength+iOffset=" + (length + offset));
				}

				return iDiffSN1;
			}
			catch (Exception e)
			{

				// Every failure, including the version check and the bounds checks, is wrapped in
				// a single BackupFileException that carries the cause's message.
				throw new BackupFileException("[BackupFile.parse] Error='" + e.getMessage() + "'", e);
			}
		}
		catch (Throwable t)
		{
			// Rethrows the checked BackupFileException without wrapping it, even though parse
			// declares no checked exceptions.
			throw sneakyThrow(t);
		}
	}

	@Override
	public Object copy()
	{
		return new BackupFile(this);
	}

	/**
	 * Returns the first backup job as text
	 * @return first backup job
	 */
	public final String getFirstBackupJob()
	{
		return decodeBackupJob(firstBackupJob);
	}

	/**
	 * Set first backup job
	 * @param sFirstBackupJob firstBackupJob field to set
	 * @see #getFirstBackupJob()
	 */
	public final void setFirstBackupJob(String sFirstBackupJob)
	{
		this.firstBackupJob = encodeBackupJob(sFirstBackupJob);
	}

	/**
	 * Returns job identifier as string representation
	 * @return current job identifier as string representation
	 * @see #getJobIdValue()
	 */
	public final String getJobId()
	{
		return decodeBackupJob(jobId);
	}

	/**
	 * Returns the value of job id field as its original long type value
	 * @return the value of the job id field as a long
	 * @see #getJobId()
	 */
	public final long getJobIdValue()
	{
		return jobId;
	}

	/**
	 * Set jobId field
	 * @param sJobId jobId field to set
	 * @see #getJobId()
	 */
	public final void setJobId(String sJobId)
	{
		jobId = encodeBackupJob(sJobId);
	}

	/**
	 * Despite the name, this returns only the parent part of the path.
	 */
	public static final String decodePath(String sToDecode)
	{
		return PathUtil.getParent(sToDecode);
	}

	public final String getDecodedPath()
	{
		return PathUtil.getName(clientPath);
	}

	/**
	 * Returns path separator depending on the type of server.
	 * @param sServerType type of server we are backing up
	 * @return the character separator.
	 */
	public final String getPathSeparator(String sServerType)
	{
		String sPathSeparator;

		if (sServerType.equals("Microsoft Exchange Server"))
		{
			sPathSeparator = "\\";
		}
		else if (sServerType.equals("Microsoft SQL Server"))
		{
			sPathSeparator = "\\";
		}
		else if (sServerType.equals("Microsoft Exchange Mail"))
		{
			sPathSeparator = "\\";
		}
		else if (sServerType.equals("MySQL"))
		{
			sPathSeparator = "\\";
		}
		else
		{
			sPathSeparator = new Character(PathUtil.getSeparatorChar(clientPath)).toString();
		}
		return sPathSeparator;
	}

	/**
	 * Returns the value of size field as its original long type value
	 * @return the value of the size field as a long
	 * @see #getSizeShifted()
	 */
	public long getSizeValue()
	{
		return size;
	}

	/**
	 * Returns the size field without its low 8 bits
	 * @return size shifted right by 8 bits
	 * @see #getSizeValue()
	 */
	public long getSizeShifted()
	{
		// The low 8 bits of size are excluded. For example, the default 0x600 shifted right by 8
		// gives 6.
		return size >> 8;
	}

	/**
	 * Set size field
	 * @param sz size field to set
	 */
	public void setSizeValue(long sz)
	{
		size = sz;
	}

	/**
	 * It returns the string representation of the time this file was backup last time, or "0" if not known.
	 * @return time (as string) when this file was last time
	 * @see #setLastTime(String)
	 * @see #getLastTimeValue()
	 */
	public String getLastTimeText()
	{
		if (lastTime == -1)
		{
			return "0";
		}
		return Long.toString(lastTime);
	}

	/**
	 * It returns the time this file was backup last time, or 0 if not known.
	 * @return Time this file was backed up as long
	 * @see #setLastTime(String)
	 * @see #getLastTimeText()
	 */
	public long getLastTimeValue()
	{
		if (lastTime == -1)
		{
			// An unknown last time (-1) is reported as 0. getLastTimeText() does the same,
			// reporting it as "0".
			return Long.parseLong("0");
		}
		return lastTime;
	}

	/**
	 * SetLastTime field
	 * @param sLastTime lastTime field to set
	 */
	public void setLastTime(String sLastTime)
	{
		if ("".equals(sLastTime))
		{
			lastTime = -1;
		}
		else
		{
			try
			{
				lastTime = Long.parseLong(sLastTime);
			}
			catch (NumberFormatException ne)
			{
				lastTime = -1;
			}
		}
	}

	/**
	 * Return checksum field
	 * @return checksum field
	 */
	public long getChecksum()
	{
		return checksum;
	}

	/**
	 * Set checksum field
	 * @param checksum checksum field to set
	 */
	public void setChecksum(long checksum)
	{
		this.checksum = checksum;
	}

	/**
	 * Return originalSize field
	 * @return orignalSize field
	 */
	public long getOriginalSize()
	{
		return this.originalSize;
	}

	/**
	 * Set originalSize field
	 * @param originalSize originalSize field to set
	 */
	public void setOriginalSize(long originalSize)
	{
		this.originalSize = originalSize;
	}

	/**
	 * Set type field
	 * @param sType type to set
	 */
	public void setType(String sType)
	{
		// A name not found in TYPE_NAMES leaves the type unchanged; no error is raised.
		for (byte b = 0; b < TYPE_NAMES.length; b++)
		{
			if (TYPE_NAMES[b].equals(sType))
			{
				type = b;
				break;
			}
		}
	}

	/**
	 * Returns the type for the backup file as a String.
	 * @return the Type represented by a String
	 */
	public final String getTypeName()
	{
		return typeName(type);
	}

	/**
	 * Return type field
	 * @return type field
	 */
	public final byte getType()
	{
		return type;
	}

	/**
	 * Static version that returns Type.
	 * @param type of backup file
	 * @return String encoding
	 */
	public static final String typeName(byte type)
	{
		// Values outside TYPE_NAMES throw. This includes any corrupted type byte read by parse(),
		// because getTypeName is called during parsing.
		if (type < 0 || type >= TYPE_NAMES.length)
		{
			throw new RuntimeException("[BackupFile.getType] Incorrect backup file type Type='" + type + "'");
		}
		return TYPE_NAMES[type];
	}

	public boolean isBackupType()
	{
		return 0 != type;
	}

	public boolean isTypeTwo()
	{
		return 2 == type;
	}

	public boolean isTypeOneOrThree()
	{
		return 1 == type || 3 == type;
	}

	public boolean isTypeOne()
	{
		return 1 == type;
	}

	public boolean isTypeThree()
	{
		return 3 == type;
	}

	public boolean isTypeFourOrFive()
	{
		return 4 == type || 5 == type;
	}

	public boolean isTypeZero()
	{
		return 0 == type;
	}

	public boolean isNotCurrent()
	{
		if (!"Current".equals(getJobId()))
		{
			// A job id other than "Current" still counts as current for a type-0 entry whose
			// relative path starts with "Current".
			if (isTypeZero() && getRelativePath() != null && getRelativePath().startsWith("Current"))
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns the encoded backup date/time as a String
	 * @return Bkup date & time
	 */
	public String getBackupJobText()
	{
		return decodeBackupJob(backupJob);
	}

	/**
	 * Set backup job
	 * @param sBkup job , it is encoded date format, like 2006-08-29-15-22-31
	 */
	public void setBackupJob(String sBkup)
	{
		backupJob = encodeBackupJob(sBkup);
	}

	/**
	 * Returns the value of backup job field as its original long type value
	 * @return the value of the backup date field with a backupJob
	 * @see #getBackupJobText()
	 */
	public long getBackupJob()
	{
		return backupJob;
	}

	/**
	 * Returns the value of backup first job field as its original long type value
	 * @return the value of the backup date field with a firstBackupJob
	 * @see #getFirstBackupJob()
	 */
	public long getFirstBackupJobValue()
	{
		return firstBackupJob;
	}

	/**
	 * Return client path
	 * @return client path
	 */
	public String getClientPath()
	{
		return clientPath;
	}

	/**
	 * Set client path
	 * @param sPath client path to set
	 */
	public void setClientPath(String sPath)
	{
		clientPath = sPath;
	}

	/**
	 * Return crypto field
	 * @return crypto field
	 */
	public String getCryptoText()
	{
		if (crypto == -1)
		{
			return "0";
		}
		return Long.toString(crypto);
	}

	/**
	 * Set crypto field
	 * @param sCrypto Crypto field to set
	 */
	public void setCrypto(String sCrypto)
	{
		if ("".equals(sCrypto))
		{
			crypto = -1;
		}
		else
		{
			try
			{
				crypto = Long.parseLong(sCrypto);
			}
			catch (NumberFormatException ne)
			{
				crypto = -1;
			}
		}
	}

	public void setNote(String note)
	{
		this.note = note;
	}

	public long getBlockCount()
	{
		return blockCount;
	}

	public void setBlockCount(long blockCount)
	{
		this.blockCount = blockCount;
	}

	/**
	 * Defines state of this backup file
	 * @return True if file's backup was complete
	 */
	public boolean isComplete()
	{
		return complete;
	}

	/**
	 * Sets the complete flag.
	 * @param completeValue the complete flag.
	 */
	public void setComplete(boolean completeValue)
	{
		complete = completeValue;
	}

	public void setCreateTime(long createTime1)
	{
		this.createTime = createTime1;
	}

	public void setModifyTime(long modifyTime1)
	{
		this.modifyTime = modifyTime1;
	}

	public File getTempFile(File loadFile)
	{
		String sFileName = loadFile.getAbsolutePath();
		File tempFile = new File(sFileName + ".att");
		// For "x.tmp" the attribute file is "x.att.tmp", not "x.tmp.att". This keeps ".tmp" as the
		// final suffix.
		if (sFileName.endsWith(".tmp"))
		{
			tempFile = new File(sFileName.substring(0, sFileName.lastIndexOf(".tmp")) + ".att" + ".tmp");
		}
		return tempFile;
	}

	/**
	 * Loads the meta info about the metafile into a MetaFile class then parse and
	 * fill the Backup File fields
	 * @throws IOException if there is an error loading meta file.
	 */
	public void loadMetaFile() throws IOException
	{
		if (getFile() == null)
		{
			return;
		}
		File tempFile = getTempFile(file);
		MetaFile metaFile = new MetaFile(file, tempFile, 1536, context);
		metaFile.load();
		setType(metaFile.get("TYPE"));
		clientPath = metaFile.get("FULLPATH");
		backupJob = encodeBackupJob(metaFile.get("JOB"));
		setLastTime(metaFile.get("LAST"));
		String sChecksum = metaFile.get("CHKSUM");
		try
		{
			checksum = (sChecksum == null || "".equals(sChecksum)) ? -1 : Long.parseLong(sChecksum);
		}
		catch (NumberFormatException ne)
		{
			checksum = -1;
		}

		setCrypto(metaFile.get("CRYPTO"));

		// Only an exact "T" counts as true. A missing key or any other value gives false.
		complete = "T".equals(metaFile.get("COMPLETE"));

		// This writes a static field, so loading any file changes the client name that every
		// instance uses in saveMetaFile().
		clientName = metaFile.get("CLIENT");

		String sSize = metaFile.get("SIZE");
		try
		{
			// A missing or empty SIZE becomes -1, not the 0x600 default. OSIZE, by contrast,
			// treats an empty string as invalid input, which also falls back to -1.
			size = (sSize == null || "".equals(sSize)) ? -1 : Long.parseLong(sSize);
		}
		catch (NumberFormatException ne)
		{
			size = -1;
		}

		sSize = metaFile.get("OSIZE");
		try
		{
			originalSize = (sSize == null) ? -1 : Long.parseLong(sSize);
		}
		catch (NumberFormatException ne)
		{
			originalSize = -1;
		}

		sSize = metaFile.get("DNO");
		// Unlike the other numeric keys, DNO and DBZ are parsed without a catch. A non-numeric
		// value therefore escapes as a NumberFormatException.
		dirNumber = (sSize == null || "".equals(sSize)) ? -1 : Integer.parseInt(sSize);

		sSize = metaFile.get("DBZ");
		dataBlockSize = (sSize == null || "".equals(sSize)) ? -1 : Integer.parseInt(sSize);

		sSize = metaFile.get("FBJ");
		if (sSize == null)
		{
			firstBackupJob = -1;
		}
		else
		{
			setFirstBackupJob(sSize);
		}

		String sOrgType = metaFile.get("ORGTYPE");
		boolean bDeriveType = false;
		if (sOrgType == null)
		{
			originalType = -1;
		}
		else
		{
			if (!"".equals(sOrgType))
			{
				setOriginalType(sOrgType);
				// The type is re-derived from the file name, through deriveType() at the end of
				// loading, in two cases: when the original type is "T" but a checksum exists, or
				// when the file ends in .lda or .lch but the original type is not LD or LC.
				if ("T".equals(sOrgType) && getChecksum() > 0)
				{
					bDeriveType = true;
				}
				else if (!"LD".equals(sOrgType) && !"LC".equals(sOrgType) && (".lda".equals(getFileExtension()) || ".lch".equals(getFileExtension())))
				{
					bDeriveType = true;
				}
				else if ("ATT".equals(metaFile.get("TYPE")))
				{
					setType(sOrgType);
				}
			}
		}

		sSize = metaFile.get("EMID");
		if (sSize == null)
		{
			emailInfo = null;
		}
		else
		{
			String sFrom = metaFile.get("EMFROM");
			String sTo = metaFile.get("EMTO");
			String sSubject = metaFile.get("EMSUB");
			String sMrDate = metaFile.get("MRDATE");
			String sMsDate = metaFile.get("MSDATE");

			emailInfo = new EmailInfo(sSize, sFrom, sTo, sSubject, sMrDate, sMsDate);
		}

		permit = metaFile.get("FPERMIT");
		permit = (permit == null) ? "" : permit;

		sSize = metaFile.get("ETYPE");
		if (sSize == null)
		{
			sSize = "";
		}
		else
		{
			setEmailType(sSize);
		}

		sSize = metaFile.get("AOSIZE");
		if (sSize == null)
		{
			attrSize = 0;
		}
		else
		{
			setAttrSize(sSize);
		}
		encryptKey = metaFile.get("ENCRYPT_KEY");
		encryptKey = (encryptKey == null) ? "" : encryptKey;

		continuousProtection = "T".equals(metaFile.get("CDP"));

		sSize = metaFile.get("LAST_CRC");
		if (sSize == null)
		{
			lastCrc = -1;
		}
		else
		{
			setLastCrc(Long.parseLong(sSize));
		}

		sSize = metaFile.get("LAST_RPS_CRC");
		if (sSize == null)
		{
			lastRpsCrc = -1;
		}
		else
		{
			setLastRpsCrc(Long.parseLong(sSize));
		}

		sSize = metaFile.get("TARGET");
		if (sSize == null)
		{
			setTarget("");
		}
		else
		{
			setTarget(sSize);
		}

		sSize = metaFile.get("REVERSE_LINK");
		if (sSize == null)
		{
			setReverseLinks("");
		}
		else
		{
			setReverseLinks(sSize);
		}

		sSize = metaFile.get("EXIST_AFTER");
		if (sSize == null)
		{
			setExistAfter("");
		}
		else
		{
			setExistAfter(sSize);
		}

		sSize = metaFile.get("FILE_SYSTEM_OBJECT_TYPE");
		if (sSize == null)
		{
			setFileSystemObjectType((byte) -1);
		}
		else
		{
			setFileSystemObjectType(Byte.parseByte(sSize));
		}

		sSize = metaFile.get("FILE_SYSTEM_OBJECT_TARGET_PATH");
		if (sSize == null)
		{
			setFileSystemObjectTargetPath("");
		}
		else
		{
			setFileSystemObjectTargetPath(sSize);
		}

		sSize = metaFile.get("FILE_SYSTEM_OBJECT_TARGET_TYPE");
		if (sSize == null)
		{
			setTargetType((byte) -1);
		}
		else
		{
			setTargetType(Byte.parseByte(sSize));
		}

		sSize = metaFile.get("FILE_SYSTEM_OBJECT_TARGET_CANONICAL_PATH");
		if (sSize == null)
		{
			setTargetCanonicalPath("");
		}
		else
		{
			setTargetCanonicalPath(sSize);
		}

		sSize = metaFile.get("NEXT_BY_JOB");
		if (sSize == null)
		{
			nextBackupJob = -1;
		}
		else
		{
			setNextBackupJob(sSize);
		}

		setEdn(metaFile.get("EDN"));

		// The type is derived only after every key has been read, because deriveType() checks
		// completeness, sizes, checksum and target type.
		if (bDeriveType)
		{
			deriveType();
		}

		if ("F".equals(sOrgType))
		{
			// An "F" entry is turned into a type-"T" entry when all of these hold: no checksum,
			// zero original size, no target, first job equal to this job, and complete.
			if (getChecksum() == -1 && getOriginalSize() == 0 && "".equals(getTarget()) && getFirstBackupJob().equals(getBackupJobText()) && isComplete())
			{
				setType("T");
				setOriginalType("T");
			}
		}
	}

	private String getFileExtension()
	{
		String ret = "";

		String name = getFile().getName();

		int pos = name.lastIndexOf('.');
		if (pos > 0)
		{
			ret = name.substring(pos);
		}

		return ret;
	}

	private void deriveType()
	{
		String name = getFile().getName();

		String type = "T";

		int pos = name.lastIndexOf('.');
		if (pos > 0)
		{
			String suffix = name.substring(pos);

			if (".lch".equals(suffix))
			{
				type = "LC";
			}
			else if (".lda".equals(suffix))
			{
				type = "LD";
			}
			else if (".chk".equals(suffix))
			{
				File loadFile = getFile();
				File parentFolder = loadFile.getParentFile();
				// The ".del" sibling name replaces the suffix, so "a.chk" looks for "a.del". The
				// ".chk" check in the ".tmp" branch builds its sibling name the same way.
				File delFile = new File(parentFolder, name.substring(0, pos) + ".del");
				if (delFile.exists())
				{
					type = "CD";
				}
				else
				{
					type = "C";
				}
			}
			else if (".del".equals(suffix))
			{
				type = "I";
			}
			else if (".tmp".equals(suffix))
			{
				String base = name.substring(0, pos);
				int pos2 = base.lastIndexOf(".");
				if (pos2 == -1)
				{
					type = "FT";
				}
				else
				{
					String suffix2 = base.substring(pos2);
					if (".del".equals(suffix2))
					{
						type = "IT";
					}
					else if (".chk".equals(suffix2))
					{
						File loadFile = getFile();
						File parentFolder = loadFile.getParentFile();
						File chkFile = new File(parentFolder, name.substring(0, pos2) + ".del");
						if (chkFile.exists())
						{
							type = "CDT";
						}
						else
						{
							type = "CT";
						}
					}
				}
			}
		}
		else
		{
			// A file with no extension becomes "F" when it is incomplete, or has a positive size
			// or checksum. A complete, empty file without a checksum stays "T" unless it is a file
			// system object with a non-regular target.
			if (isComplete() && getOriginalSize() <= 0 && getChecksum() <= 0)
			{
				if (isFileSystemObject() && getTargetType() != 0)
				{
					type = "F";
				}
				else if ("T".equals(getOriginalType()) && getChecksum() > 0)
				{
					type = "F";
				}
			}
			else
			{
				type = "F";
			}
		}

		setType(type);
		setOriginalType(type);
	}

	/**
	 * Return directory number for CDP
	 * @return directory number for CDP
	 */
	public final int getDirNumber()
	{
		return dirNumber;
	}

	/**
	 * Set directory number
	 * @param dirno directory number for CDP
	 */
	public final void setDirNumber(int dirno)
	{
		this.dirNumber = dirno;
	}

	/**
	 * return data block size for CDP
	 * @return data block size for CDP
	 */
	public final int getDataBlockSize()
	{
		return dataBlockSize;
	}

	/**
	 * Set data block size for CDP
	 * @param dbSize data block size for CDP
	 */
	public final void setDataBlockSize(int dbSize)
	{
		this.dataBlockSize = dbSize;
	}

	/**
	 * Writes the meta info about the backupfile that is stored in meta file
	 * @param force passed on to the context and the meta file when saving
	 * @param writer DataOutput passed on to the meta file when saving
	 * @throws IOException if there is an error writing to the file
	 */

	public void saveMetaFile(boolean force, DataOutput writer) throws IOException
	{
		if (getFile() == null)
		{
			return;
		}
		File tempFile = getTempFile(file);
		MetaFile metaFile = new MetaFile(file, tempFile, 1536, context);

		metaFile.put("FULLPATH", clientPath);
		metaFile.put("TYPE", getTypeName());
		metaFile.put("COMPLETE", (complete ? "T" : "F"));
		metaFile.put("JOB", getBackupJobText());
		metaFile.put("CLIENT", clientName);
		metaFile.put("LAST", getLastTimeText());
		metaFile.put("CHKSUM", Long.toString(checksum));
		metaFile.put("CRYPTO", getCryptoText());
		metaFile.put("SIZE", size);
		metaFile.put("OSIZE", originalSize);
		metaFile.put("DNO", dirNumber);
		metaFile.put("DBZ", dataBlockSize);
		metaFile.put("FBJ", decodeBackupJob(firstBackupJob));
		metaFile.put("ORGTYPE", getOriginalType());

		metaFile.put("EMID", (emailInfo == null ? "" : emailInfo.id));
		metaFile.put("EMFROM", (emailInfo == null ? "" : emailInfo.from));
		metaFile.put("EMTO", (emailInfo == null ? "" : emailInfo.to));
		metaFile.put("EMSUB", (emailInfo == null ? "" : emailInfo.subject));
		metaFile.put("MRDATE", (emailInfo == null ? "" : emailInfo.mrDate));
		metaFile.put("MSDATE", (emailInfo == null ? "" : emailInfo.msDate));
		metaFile.put("FPERMIT", getPermit());
		metaFile.put("ETYPE", getEmailType());
		metaFile.put("AOSIZE", getAttrSizeText());
		metaFile.put("ENCRYPT_KEY", encryptKey);
		metaFile.put("CDP", (continuousProtection ? "T" : "F"));
		metaFile.put("LAST_CRC", lastCrc);
		metaFile.put("LAST_RPS_CRC", lastRpsCrc);

		String aTarget = target;

		if (isEmailTypeSeven() || isEmailTypeSix())
		{
			aTarget = RemotePath.toPortable(target);
		}

		metaFile.put("TARGET", aTarget);
		metaFile.put("REVERSE_LINK", LinkList.normalize(reverseLinks));
		metaFile.put("EXIST_AFTER", existAfter);
		metaFile.put("FILE_SYSTEM_OBJECT_TYPE", Byte.toString(fileSystemObjectType));
		metaFile.put("FILE_SYSTEM_OBJECT_TARGET_TYPE", Byte.toString(targetType));
		metaFile.put("FILE_SYSTEM_OBJECT_TARGET_PATH", targetPath);
		metaFile.put("FILE_SYSTEM_OBJECT_TARGET_CANONICAL_PATH", targetCanonicalPath);
		metaFile.put("NEXT_BY_JOB", getNextBackupJob());
		metaFile.put("EDN", edn);

		// The context is told about the save before the meta file is written. The modification
		// time is recorded only afterwards, and only for tracked saves that are not forced.
		if (context != null)
		{
			context.beginSave(file.getPath(), force);
		}

		metaFile.save(force, writer);

		if (context != null && context.isTracking() && !force)
		{
			context.recordModified(file.getPath(), file.lastModified());
		}
	}

	public File getFile()
	{
		return getFileOrTarget(false);
	}

	public File getFileOrTarget(boolean forTarget)
	{
		// If the relative path is empty, it is derived from the parent of the client path, encoded
		// with NameEncoder, or set to "root" when there is no parent. This derived value is stored
		// in the field, not just used locally.
		if (relativePath == null || relativePath.length() == 0)
		{
			String pathName = PathUtil.getParent(getClientPath());
			if (pathName != null && !"".equals(pathName))
			{
				relativePath = NameEncoder.encode(pathName);
			}
			else
			{
				relativePath = "root";
			}
		}

		if (rootPath != null && relativePath != null && rootPath.length() > 0)
		{
			String newPath = rootPath + File.separator + relativePath + File.separator + fileName;

			if (forTarget)
			{
				// Replaces the first element of the relative path with the job id, and keeps the
				// leading separator of the rest. The change persists in relativePath. Note that if
				// the path has no separator, indexOf returns -1 and substring throws.
				relativePath = getJobId() + File.separator + relativePath.substring(relativePath.indexOf(File.separator, 0));

				newPath = rootPath + File.separator + relativePath + File.separator + fileName;

				if (isTypeOneOrThree())
				{
					String name = StringUtil.replace(new File(newPath).getName(), ".chk", ".lch");

					// The text between the first and second dots is replaced with the backup job
					// text. For example, "a.x.lch" becomes "a.<job>.lch". A name with fewer than
					// two dots after position 0 is left as it is.
					int pos = name.indexOf('.', 0);
					int pos2 = -1;
					if (pos > 0)
					{
						pos2 = name.indexOf('.', pos + 1);
					}

					if (pos > 0 && pos2 > 0)
					{
						name = name.substring(0, pos) + "." + getBackupJobText() + name.substring(pos2);
					}

					newPath = rootPath + File.separator + relativePath + File.separator + name;
					fileName = name;
				}
				else if (isTypeTwo())
				{
					// For type 2, the job text and ".lda" are appended to the full name. fileName
					// is updated as well, so each call with forTarget set appends again.
					newPath = newPath + "." + getBackupJobText() + ".lda";
					fileName = fileName + "." + getBackupJobText() + ".lda";
				}
				else if (isTypeFourOrFive())
				{
					String name = StringUtil.replace(new File(newPath).getName(), ".del", ".lda");

					int pos = name.indexOf('.', 0);
					int pos2 = -1;
					if (pos > 0)
					{
						pos2 = name.indexOf('.', pos + 1);
					}

					if (pos > 0 && pos2 > 0)
					{
						name = name.substring(0, pos) + "." + getBackupJobText() + name.substring(pos2);
					}

					newPath = rootPath + File.separator + relativePath + File.separator + name;
					fileName = name;
				}
			}

			file = new File(newPath);
		}
		return file;
	}

	public void setFile(File aFile)
	{
		rootPath = "";
		relativePath = "";
		fileName = aFile.getName();
		String parentPath = aFile.getParent();
		File parentFile = aFile.getParentFile();
		String pathName = (parentFile == null) ? "" : parentFile.getName();

		String path = "";
		Stack names = new Stack();
		// Check whether is intermediate path
		if (parentPath.matches(".*(\\/|\\\\)(0x[a-fA-F0-9]{2}(\\/|\\\\)0x[a-fA-F0-9]{2}(\\/|\\\\)0x[a-fA-F0-9]{2}(\\/|\\\\)0x[a-fA-F0-9]{2}|root)(\\/|\\\\){0,1}"))
		{
			if (pathName.equals("root"))
			{
				names.push(pathName);
				path = PathUtil.getName(PathUtil.getParent(parentPath));
			}
			else if (pathName.startsWith("0x"))
			{
				names.push(pathName);
				// The three folders above the innermost one are pushed in turn. The stack then
				// pops them outermost first, rebuilding the four-level path in order.
				for (int i = 0; i < 3; i++)
				{
					parentPath = PathUtil.getParent(parentPath);
					names.push(PathUtil.getName(parentPath));
				}
				path = PathUtil.getName(PathUtil.getParent(parentPath));

			}
		}
		else
		{
			// A directory path element
			while (pathName.matches("^[0-9A-Fa-f]{1,8}$"))
			{
				names.push(pathName);

				parentPath = PathUtil.getParent(parentPath);
				pathName = PathUtil.getName(parentPath);
			}
			path = pathName;
		}
		relativePath = path;
		while (!names.isEmpty())
		{
			String name = (String) names.pop();
			relativePath += File.separator + name;
		}
		// The root path is everything before the first occurrence of the relative path, minus the
		// separator in front of it. If the relative path is found at position 0 or not at all, the
		// root path stays empty.
		int pos = aFile.getPath().indexOf(relativePath);
		if (pos > 0)
		{
			rootPath = aFile.getPath().substring(0, pos - 1);
		}
		this.file = aFile;
	}

	/**
	 * Set emailid
	 * @param sEmailId sEmailId
	 */
	public void setEmailId(String sEmailId)
	{
		if (emailInfo == null)
		{
			emailInfo = new EmailInfo();
		}
		emailInfo.id = sEmailId;
	}

	/**
	 * Return emailId
	 * @return emailId
	 */
	public String getEmailId()
	{
		if (emailInfo == null || emailInfo.id == null)
		{
			return "";
		}
		return emailInfo.id;
	}

	/**
	 * Set emailFrom
	 * @param sEmailFrom sEmailFrom
	 */
	public void setEmailFrom(String sEmailFrom)
	{
		if (emailInfo == null)
		{
			emailInfo = new EmailInfo();
		}
		emailInfo.from = sEmailFrom;
	}

	/**
	 * Return emailFrom
	 * @return emailFrom
	 */
	public String getEmailFrom()
	{
		if (emailInfo == null || emailInfo.from == null)
		{
			return "";
		}
		return emailInfo.from;
	}

	/**
	 * Set emailTo
	 * @param sEmailTo sEmailTo
	 */
	public void setEmailTo(String sEmailTo)
	{
		if (emailInfo == null)
		{
			emailInfo = new EmailInfo();
		}
		emailInfo.to = sEmailTo;
	}

	/**
	 * Return sEmailTo
	 * @return sEmailTo
	 */
	public String getEmailTo()
	{
		if (emailInfo == null || emailInfo.to == null)
		{
			return "";
		}
		return emailInfo.to;
	}

	/**
	 * Set sEmailSubject
	 * @param sEmailSubject sEmailSubject
	 */
	public void setEmailSubject(String sEmailSubject)
	{
		if (emailInfo == null)
		{
			emailInfo = new EmailInfo();
		}
		emailInfo.subject = sEmailSubject;
	}

	/**
	 * Return sEmailSubject
	 * @return sEmailSubject
	 */
	public String getEmailSubject()
	{
		if (emailInfo == null || emailInfo.subject == null)
		{
			return "";
		}
		return emailInfo.subject;
	}

	/**
	 * Set sEmailMrDate
	 * @param sEmailMrDate sEmailMrDate
	 */
	public void setEmailMrDate(String sEmailMrDate)
	{
		if (emailInfo == null)
		{
			emailInfo = new EmailInfo();
		}
		emailInfo.mrDate = sEmailMrDate;
	}

	/**
	 * Return MrDate
	 * @return MrDate
	 */
	public String getEmailMrDate()
	{
		if (emailInfo == null || emailInfo.mrDate == null)
		{
			return "";
		}
		return emailInfo.mrDate;
	}

	/**
	 * Set sEmailMsDate
	 * @param sEmailMsDate sEmailMsDate
	 */
	public void setEmailMsDate(String sEmailMsDate)
	{
		if (emailInfo == null)
		{
			emailInfo = new EmailInfo();
		}
		emailInfo.msDate = sEmailMsDate;
	}

	/**
	 * Return MsDate
	 * @return MsDate
	 */
	public String getEmailMsDate()
	{
		if (emailInfo == null || emailInfo.msDate == null)
		{
			return "";
		}
		return emailInfo.msDate;
	}

	/**
	 * Set the type of Email backup
	 * @param sEmailType type of Email backup
	 */
	public void setEmailType(String sEmailType)
	{
		emailType = (sEmailType == null) ? "" : sEmailType;
	}

	/**
	 * Returns the type of Email backup
	 * @return the type of Email backup
	 */
	public String getEmailType()
	{
		return emailType;
	}

	/**
	 * Set original type
	 * @param sType original type
	 */
	public void setOriginalType(String sType)
	{
		if ("T".equals(sType))
		{
			originalType = 0;
		}
		else if ("F".equals(sType))
		{
			// "FT" shares code 2 with "F", and likewise "DT", "IT", "CT" and "CDT" share codes
			// with their plain forms. Those suffixes are therefore lost when the type is read
			// back.
			originalType = 2;
		}
		else if ("D".equals(sType))
		{
			originalType = 4;
		}
		else if ("I".equals(sType))
		{
			originalType = 5;
		}
		else if ("C".equals(sType))
		{
			originalType = 1;
		}
		else if ("CD".equals(sType))
		{
			originalType = 3;
		}
		else if ("FT".equals(sType))
		{
			originalType = 2;
		}
		else if ("LD".equals(sType))
		{
			originalType = 7;
		}
		else if ("LC".equals(sType))
		{
			originalType = 6;
		}
		else if ("DT".equals(sType))
		{
			originalType = 4;
		}
		else if ("IT".equals(sType))
		{
			originalType = 5;
		}
		else if ("CT".equals(sType))
		{
			originalType = 1;
		}
		else if ("CDT".equals(sType))
		{
			originalType = 3;
		}
		else
		{
			originalType = -1;
		}
	}

	/**
	 * Return original type
	 * @return original type
	 */
	private String getOriginalType()
	{
		if (originalType == -1)
		{
			return "";
		}
		if (originalType == 0)
		{
			return "T";
		}
		if (originalType == 2)
		{
			return "F";
		}
		if (originalType == 4)
		{
			return "D";
		}
		if (originalType == 5)
		{
			return "I";
		}
		if (originalType == 1)
		{
			return "C";
		}
		if (originalType == 3)
		{
			return "CD";
		}
		if (originalType == 7)
		{
			return "LD";
		}
		if (originalType == 6)
		{
			return "LC";
		}
		// Only codes 0 to 7 are mapped back to names. setOriginalType stores -1 for unknown names,
		// which returns "". Any other stored code throws here.
		throw new RuntimeException("[BackupFile.getOriginalType] Incorrect backup file type for ClientPath='" + clientPath + "' Type='" + type + "'");
	}

	/**
	 * Set attribute size
	 * @param sSize string size
	 */
	public void setAttrSize(String sSize)
	{
		if (sSize == null || "".equals(sSize))
		{
			attrSize = -1;
		}
		else
		{
			try
			{
				attrSize = Long.parseLong(sSize);
			}
			catch (NumberFormatException ne)
			{
				attrSize = -1;
			}
		}
	}

	/**
	 * Get attribute size text
	 * @return attribute size
	 */
	public String getAttrSizeText()
	{
		if (attrSize == -1)
		{
			return "0";
		}
		return Long.toString(attrSize);
	}

	/**
	 * Get attribute size
	 * @return attribute size
	 */
	public long getAttrSize()
	{
		if (attrSize == -1)
		{
			return 0;
		}
		return attrSize;
	}

	/**
	 * Set permit file of Email backup
	 * @param sPermit permit file of Email backup
	 */
	public void setPermit(String sPermit)
	{
		permit = sPermit;
	}

	/**
	 * Get permit file of Email backup
	 * @return permit file of Email backup
	 */
	public String getPermit()
	{
		return permit;
	}

	/**
	 * Get encrypt key
	 * @return encrypt key
	 */
	public String getEncryptKey()
	{
		return encryptKey;
	}

	public void setChanged(boolean blnChanged)
	{
		changed = blnChanged;
	}

	public File getAttrFile()
	{
		return getTempFile(file);
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public boolean isVisible()
	{
		return visible;
	}

	@Override
	public int hashCode()
	{
		// The hash and equality both use the same DEFAULT_OPTIONS comparison, so the two stay
		// consistent with each other.
		return DEFAULT_OPTIONS.computeHash(this);
	}

	/**
	 * Compares this backup file with the given object using the default options.
	 * @param bf object to be compared with
	 */
	@Override
	public boolean equals(Object bf)
	{
		return DEFAULT_OPTIONS.compare(this, bf) == 0;
	}

	/**
	 * Returns a description of this backup file
	 * @return description
	 */
	@Override
	public String toString()
	{
		String sString = "[BackupFile]";
		sString += "[ClientPath=" + clientPath + "]";
		sString += "[Type=" + getTypeName() + "]";
		sString += "[BackupByJob=" + getBackupJobText() + "]";
		sString += "[FileSystemObjectType=" + getFileSystemObjectType() + "]";

		// getFile() is called here for its side effect of refreshing the file field, and may also
		// fill in relativePath, before the field is printed.
		getFile();
		if (file != null)
		{
			sString += "[ServerPath=" + this.file + "]";
		}

		return sString;
	}

	public String describeWithPath(PathResolver resolver)
	{
		String sString = "[BackupFile]";
		sString += "[ClientPath=" + clientPath + "]";
		sString += "[Type=" + getTypeName() + "]";
		sString += "[BackupByJob=" + getBackupJobText() + "]";
		sString += "[FileSystemObjectType=" + getFileSystemObjectType() + "]";
		try
		{
			if (resolver != null)
			{
				sString += "[ServerPath=" + resolver.resolve(this, 0) + "]";
			}
		}
		catch (DestinationException2 de2)
		{
			// Could not get path for some reason
		}
		return sString;
	}

	/**
	 * Decodes a backup job value into its text form.
	 * @param lBackup representation of the backup date to decode
	 * @return String representation of the backup date
	 */
	public static String decodeBackupJob(long lBackup)
	{
		if (lBackup == -1)
		{
			return "-1";
		}
		else if (lBackup == -2)
		{
			return "Dummy";
		}
		else if (lBackup == 0)
		{
			return "Current";
		}
		else if (lBackup == -3)
		{
			return "ALL";
		}
		else
		{
			// Values from 0 to 19700100999999 throw, apart from the special codes -3 to 0 handled
			// above. A valid value needs at least 14 digits, for example 20060829152231 ->
			// "2006-08-29-15-22-31".
			if (lBackup < 19700101000000L)
			{
				throw new RuntimeException("[BackupFile.decodeBackupJob]" + Long.toString(lBackup) + " is not a valid backup job");
			}
			String sTemp = Long.toString(lBackup);
			return sTemp.substring(0, 4) + "-" + sTemp.substring(4, 6) + "-" + sTemp.substring(6, 8) + "-" + sTemp.substring(8, 10) + "-" + sTemp.substring(10, 12) + "-" + sTemp.substring(12, 14);
		}
	}

	/**
	 * Encodes a backup job text into its long value.
	 * @param sBkup string representatino of the backup date to be encoded.
	 */
	public static long encodeBackupJob(String sBkup)
	{
		if (sBkup == null || "".equals(sBkup))
		{
			return -1;
		}
		if ("Dummy".equals(sBkup))
		{
			return -2;
		}
		else if ("-1".equals(sBkup))
		{
			return -1;
		}
		else if ("Current".equals(sBkup))
		{
			return 0;
		}
		else if ("ALL".equals(sBkup))
		{
			return -3;
		}
		else
		{
			// Dashes are stripped before parsing, so "2006-08-29-15-22-31" encodes as
			// 20060829152231. Non-numeric input, or a value below 19700101000000, throws a
			// RuntimeException.
			String sDate = StringUtil.replace(sBkup, "-", "");
			try
			{
				long lSec = Long.parseLong(sDate);

				if (lSec < 19700101000000L)
				{
					throw new RuntimeException(Long.toString(lSec) + " is not a valid backup job");
				}

				return lSec;
			}
			catch (NumberFormatException ne)
			{
				throw new RuntimeException("[BackupFile.encodeBackupJob] '" + sBkup + "' is not a valid backup job");
			}
		}
	}

	public void setAccessTime(long accessTime1)
	{
		this.accessTime = accessTime1;
	}

	public void setContinuousProtection(boolean continuousProtection1)
	{
		this.continuousProtection = continuousProtection1;
	}

	public boolean isContinuousProtection()
	{
		return continuousProtection;
	}

	public void setLastCrc(long lastCrc1)
	{
		this.lastCrc = lastCrc1;
	}

	public void setLastRpsCrc(long lastRpsCrc)
	{
		this.lastRpsCrc = lastRpsCrc;
	}

	public void setPending(boolean pending1)
	{
		this.pending = pending1;
	}

	public void setTargetPath(RemotePath aTargetPath)
	{
		target = aTargetPath.getValue();
	}

	public void setTarget(String aTarget) throws BfsException
	{
		if (aTarget != null && !"".equals(aTarget))
		{
			if (isEmailTypeSeven() || isEmailTypeSix())
			{
				RemotePath.validate(aTarget);
			}
		}
		target = aTarget;
	}

	public String getTarget()
	{
		return target;
	}

	public void setReverseLinks(String aReverseLinks) throws BfsException
	{
		if (aReverseLinks != null && !"".equals(aReverseLinks))
		{
			ArrayList linkList = LinkList.parse(aReverseLinks);
			for (Iterator iter = linkList.iterator(); iter.hasNext();)
			{
				RemotePath rp = (RemotePath) iter.next();
				RemotePath.validate(rp.getValue());
			}
		}
		reverseLinks = aReverseLinks;
	}

	public void addReverseLink(RemotePath aLink) throws BfsException
	{
		ArrayList list = LinkList.parse(reverseLinks);

		list.add(aLink);

		String sTemp = LinkList.join(list, aLink.getFormat());
		reverseLinks = sTemp;
	}

	public String getReverseLinks()
	{
		return reverseLinks;
	}

	public void setExistAfter(String aExistAfter)
	{
		existAfter = aExistAfter;
	}

	public String getExistAfter()
	{
		return existAfter;
	}

	public void setCachedFile(File file1)
	{
		this.cachedFile = file1;
	}

	public String getRootPath()
	{
		return rootPath;
	}

	public void setRelativePath(String path)
	{
		relativePath = path;
	}

	public String getRelativePath()
	{
		return relativePath;
	}

	public void setFileName(String name)
	{
		fileName = name;
	}

	public void setFileSystemObjectType(byte fsoType)
	{
		this.fileSystemObjectType = fsoType;
	}

	public byte getFileSystemObjectType()
	{
		return fileSystemObjectType;
	}

	public void setFileSystemObjectTargetPath(String targetPath)
	{
		this.targetPath = targetPath;
	}

	public String getFileSystemObjectTargetPath()
	{
		return this.targetPath;
	}

	public void setTargetCanonicalPath(String targetCanonicalPath)
	{
		this.targetCanonicalPath = targetCanonicalPath;
	}

	public String getTargetCanonicalPathOrPath()
	{
		if (targetCanonicalPath != null && targetCanonicalPath.length() > 0)
		{
			return targetCanonicalPath;
		}
		else
		{
			return targetPath;
		}
	}

	public void setTargetType(byte targetType)
	{
		this.targetType = targetType;
	}

	public byte getTargetType()
	{
		return this.targetType;
	}

	public void setSecondaryInfo(String value)
	{
		this.secondaryInfo = value;
	}

	public void setEdn(String edn1)
	{
		this.edn = edn1 == null ? "" : edn1;
	}

	public String getEdn()
	{
		return edn;
	}

	public void setRootPath(String aRootPath)
	{
		this.rootPath = aRootPath;
	}

	public boolean isEmailTypeSeven()
	{
		return 7 == type;
	}

	public boolean isEmailTypeSix()
	{
		return 6 == type;
	}

	public boolean isEmailType()
	{
		return isEmailTypeSeven() || isEmailTypeSix();
	}

	public boolean hasReverseLinks()
	{
		return !"".equals(reverseLinks);
	}

	// The following checks look at the trailing type letters of the target
	public boolean isTypeSevenTargetF()
	{
		if (isEmailTypeSeven())
		{
			// Assumes the target is non-empty. An empty target makes substring throw.
			return "F".equals(target.substring(target.length() - 1));
		}
		return false;
	}

	public boolean isTypeSevenTargetDOrI()
	{
		if (isEmailTypeSeven())
		{
			return "D".equals(target.substring(target.length() - 1)) || "I".equals(target.substring(target.length() - 1));
		}
		return false;
	}

	public boolean isTypeSevenTargetD()
	{
		if (isEmailTypeSeven())
		{
			return "D".equals(target.substring(target.length() - 1));
		}
		return false;
	}

	public boolean isTypeSevenTargetI()
	{
		if (isEmailTypeSeven())
		{
			return "I".equals(target.substring(target.length() - 1));
		}
		return false;
	}

	public boolean isTypeSixTargetC()
	{
		if (isEmailTypeSix())
		{
			return "C".equals(target.substring(target.length() - 1));
		}
		return false;
	}

	public boolean isTypeSixTargetCD()
	{
		if (isEmailTypeSix())
		{
			// Checks the last two characters. A target shorter than 2 throws.
			return "CD".equals(target.substring(target.length() - 2));
		}
		return false;
	}

	public boolean isFileSystemObject()
	{
		// Object types 0, 2, -1 and 19, and volume targets, are not treated as file system
		// objects.
		if (fileSystemObjectType == 0 || fileSystemObjectType == 2 || fileSystemObjectType == -1 || fileSystemObjectType == 19)
		{
			return false;
		}
		if (isVolumeTarget())
		{
			return false;
		}
		return true;
	}

	public boolean isVolumeTarget()
	{
		return type == 0 && targetPath.startsWith("Volume") && VOLUME_PATTERN.matcher(targetPath).matches();
	}

	public boolean isFileSystemObjectWithRegularTarget()
	{
		return isFileSystemObject() && targetType == 0;
	}

	public boolean isRegularNonFullType()
	{
		return 0 != type && 6 != type && 7 != type && !isFileSystemObject();
	}

	public void setContext(BackupContext context)
	{
		this.context = context;
	}

	private static String toNativeSeparators(String path)
	{
		if (path == null)
		{
			return null;
		}
		if (File.separator.equals("\\"))
		{
			return StringUtil.replace(path, "/", "\\");
		}
		return StringUtil.replace(path, "\\", "/");
	}

	public String getNextBackupJob()
	{
		return decodeBackupJob(nextBackupJob);
	}

	public void setNextBackupJob(String sNextBackupJob)
	{
		nextBackupJob = encodeBackupJob(sNextBackupJob);
	}

	public boolean isTypeEightToTwelve()
	{
		return 8 == type || 11 == type || 12 == type || 9 == type || 10 == type;
	}

	public boolean hasExistAfter()
	{
		// "9999-01-01-00-00-00" means no exist-after limit. Any other value, including an empty
		// string, counts as having one.
		return !"9999-01-01-00-00-00".equals(getExistAfter());
	}

	public ArrayList getChunks()
	{
		return chunks;
	}

	public void setChunks(ArrayList chunks)
	{
		this.chunks = chunks;
	}

	public int getFileIndex()
	{
		return fileIndex;
	}

	public void setFileIndex(int fileIndex)
	{
		this.fileIndex = fileIndex;
	}

	public int getDirIndex()
	{
		return dirIndex;
	}

	public void setDirIndex(int dirIndex)
	{
		this.dirIndex = dirIndex;
	}

	public int getChunkIndex()
	{
		return chunkIndex;
	}

	public void setChunkIndex(int chunkIndex)
	{
		this.chunkIndex = chunkIndex;
	}

	public ArrayList getRecords()
	{
		return records;
	}

	public void setRecords(ArrayList records)
	{
		this.records = records;
	}

	public boolean isSpecialPath()
	{
		return clientPath.startsWith("$");
	}

	public boolean isJobAttributes()
	{
		return clientPath.equals("$JOB_ATTRIBUTES");
	}

	public boolean hasFileIndex()
	{
		return fileIndex > -1;
	}

	public boolean hasIndex()
	{
		return chunkIndex != -1 && hasFileIndex();
	}

	/**
	 * Marks the record with the given id and counts it as completed.
	 */
	public void setRecordCompleted(int recordId, boolean completed)
	{
		// Assumes records are sorted in the order that sizeComparator defines. If the id is not
		// found, the call does nothing.
		int idx = SearchUtil.binarySearch(new BackupRecord(recordId), records, 0, records.size() - 1, sizeComparator);
		if (idx < 0)
		{
			return;
		}
		BackupRecord record = (BackupRecord) records.get(idx);
		// The count changes only when the record's flag changes, so marking the same record
		// twice keeps isAllRecordsCompleted() consistent.
		if (record.isCompleted() != completed)
		{
			completedCount += completed ? 1 : -1;
		}
		record.setCompleted(completed);
	}

	public boolean isAllRecordsCompleted()
	{
		return completedCount == records.size();
	}

	public String getAdditional()
	{
		if (additional == null)
		{
			return "";
		}
		return additional;
	}

	public void setAdditional(String value)
	{
		additional = value == null ? "" : value;
	}

	public boolean isCompressed()
	{
		return compressed;
	}

	public void setCompressed(boolean compressed)
	{
		this.compressed = compressed;
	}

	public boolean isSparse()
	{
		return sparse;
	}

	public void setSparse(boolean sparse)
	{
		this.sparse = sparse;
	}

	public boolean isVerified()
	{
		return verified;
	}

	public void setVerified(boolean verified)
	{
		this.verified = verified;
	}

	public ArchiveInfo getArchive()
	{
		if (archiveName != null && !"".equals(archiveName))
		{
			return new ArchiveInfo(archiveName, archiveKey);
		}
		return null;
	}

	public void setArchive(String archiveName, String archiveKey)
	{
		this.archiveName = archiveName;
		this.archiveKey = archiveKey;
	}

	public short getVersion()
	{
		return version;
	}

	public void setVersion(short version)
	{
		this.version = version;
	}

	public long getCheckpoint()
	{
		return checkpoint;
	}

	public void setCheckpoint(long checkpoint1)
	{
		checkpoint = checkpoint1;
	}

	public boolean isSpecialEmailType()
	{
		return EmailTypes.FIRST_SPECIAL_TYPE.equals(emailType) || EmailTypes.SECOND_SPECIAL_TYPE.equals(emailType);
	}

	/**
	 * Rethrows the given throwable without wrapping it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
