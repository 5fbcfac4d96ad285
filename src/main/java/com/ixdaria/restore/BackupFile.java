package com.ixdaria.restore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.zip.CRC32;

/**
 * A file's record in the backup index.
 */
public class BackupFile
{
	private long fileId;
	private String fullPath;
	private long size;
	private long lastModified;
	private String jobId;
	private String statusTag;
	private String nameKey;
	private String type;
	private boolean folder;
	private String targetName;

	public BackupFile()
	{
	}

	/**
	 * A file of the index: its id there, full path (with "/" between names), size and
	 * last-modified time.
	 */
	public BackupFile(long fileId, String fullPath, long size, long lastModified)
	{
		this.fileId = fileId;
		this.fullPath = fullPath;
		this.size = size;
		this.lastModified = lastModified;
	}

	public long getFileId()
	{
		return fileId;
	}

	public String getFullPath()
	{
		return fullPath;
	}

	public long getSize()
	{
		return size;
	}

	public long getLastModified()
	{
		return lastModified;
	}

	/**
	 * The last name of the full path.
	 */
	public String getName()
	{
		String p = getFullPath();
		// Everything after the last "/". A path without "/" is its own name, and "a/b.txt" gives
		// "b.txt".
		return p == null ? null : p.substring(p.lastIndexOf('/') + 1);
	}

	/**
	 * An index record that could not be read whole.
	 */
	public boolean isInvalid()
	{
		// A record without a path counts as not read whole.
		return getFullPath() == null;
	}

	public boolean isRestorable()
	{
		return true;
	}

	public String getJobId()
	{
		return jobId;
	}

	public void setJobId(String jobId)
	{
		this.jobId = jobId;
	}

	public void setStatusTag(String statusTag)
	{
		this.statusTag = statusTag;
	}

	/**
	 * The record's type code as the file log shows it ("D", "I", "C", "CD"; null: a plain file).
	 */
	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public boolean isFolder()
	{
		return folder;
	}

	public void setFolder(boolean folder)
	{
		this.folder = folder;
	}

	/**
	 * The name the record is restored under when it differs from its own (null: its own).
	 */
	public String getTargetName()
	{
		return targetName;
	}

	public void setTargetName(String targetName)
	{
		this.targetName = targetName;
	}

	public void setNameKey(String nameKey)
	{
		this.nameKey = nameKey;
	}

	/**
	 * The text form in which the index keeps a number (a size, a time, a job id): its decimal
	 * digits.
	 */
	public static String formatValue(long value)
	{
		return String.valueOf(value);
	}

	// the record as the local file index (FileIndex) keeps it
	private String backupDate = "";
	private String baseDate = "";
	private long compressedSize;
	private long checksum;
	private long lastCheckedTime;
	private String hash = "";
	private String references = "";
	private String linkedKey = "";
	private String subIndexName;
	private long markerId;
	private long deltaRawSize;
	private long deltaCompSize;
	/**
	 * New records start available and counted: 16 | 4 = 20.
	 */
	private int flags = AVAILABLE | COUNTED;
	private List<ChunkInfo> chunkInfos = new ArrayList<ChunkInfo>();
	private File file;

	/** The record flags kept in the index's flags column. */
	public static final int REMOVED = 1, SHARED = 2, COUNTED = 4, CLONED = 8, AVAILABLE = 16, UNIQUE = 32,
		SUB_INDEX_ROOT = 64, CHUNK_FOLDER = 128, DELTA_BLOCK = 256, AUTO_FIXED = 512;

	/** Newest first: by backup date, descending, then by path. */
	public static final Comparator ORDER = new Comparator()
	{
		public int compare(Object a, Object b)
		{
			BackupFile x = (BackupFile) a, y = (BackupFile) b;
			// y is compared with x so that later backup dates come first. Dates share one
			// fixed-width format, so comparing them as text is enough.
			int c = y.getBackupDate().compareTo(x.getBackupDate());
			// Equal dates fall back to ascending path order. Both records then need a path, or the
			// comparison throws.
			return c != 0 ? c : x.getFullPath().compareTo(y.getFullPath());
		}
	};

	public BackupFile(String jobName, String fullPath, FileType type, String backupDate, long size, long lastModified)
	{
		// Id 0 means the record has no index id yet.
		this(0, fullPath, size, lastModified);
		this.jobId = jobName;
		// A plain file keeps a null type, as getType documents. Every other type stores its code.
		this.type = type == FileType.FILE ? null : type.getCode();
		// A null date becomes "", so ORDER and getKey never compare against null.
		this.backupDate = backupDate == null ? "" : backupDate;
	}

	public void setFileId(long fileId)
	{
		this.fileId = fileId;
	}

	public void setFullPath(String fullPath)
	{
		this.fullPath = fullPath;
	}

	public void setSize(long size)
	{
		this.size = size;
	}

	public void setLastModified(long lastModified)
	{
		this.lastModified = lastModified;
	}

	/** The job the record belongs to: "Current" or the id of a former backup job. */
	public String getJobName()
	{
		return jobId;
	}

	public String getJob()
	{
		return jobId;
	}

	public String getBackupJob()
	{
		return jobId;
	}

	public String getBackupDate()
	{
		return backupDate;
	}

	public void setBackupDate(String backupDate)
	{
		this.backupDate = backupDate == null ? "" : backupDate;
	}

	/** The backup date of the version a delta or reference is built on. */
	public String getBaseDate()
	{
		return baseDate;
	}

	public void setBaseDate(String baseDate)
	{
		this.baseDate = baseDate == null ? "" : baseDate;
	}

	public int getTypeCode()
	{
		// A code FileType does not know gives 0.
		FileType t = FileType.fromCode(type);
		return t == null ? 0 : t.getId();
	}

	public long getCompressedSize()
	{
		return compressedSize;
	}

	public void setCompressedSize(long compressedSize)
	{
		this.compressedSize = compressedSize;
	}

	/** The CRC32 of the stored data; -2 marks a record found 'Incorrect'. */
	public long getChecksum()
	{
		return checksum;
	}

	public void setChecksum(long checksum)
	{
		this.checksum = checksum;
	}

	public long getLastCheckedTime()
	{
		return lastCheckedTime;
	}

	public void setLastCheckedTime(long lastCheckedTime)
	{
		this.lastCheckedTime = lastCheckedTime;
	}

	public String getHash()
	{
		return hash;
	}

	public void setHash(String hash)
	{
		this.hash = hash == null ? "" : hash;
	}

	/** The paths (comma separated) of the records that refer to this one. */
	public String getReferences()
	{
		return references;
	}

	public void setReferences(String references)
	{
		this.references = references == null ? "" : references;
	}

	/** The key (FileRecordKey) of the record this one continues on another path. */
	public String getLinkedKey()
	{
		return linkedKey;
	}

	public void setLinkedKey(String linkedKey)
	{
		this.linkedKey = linkedKey == null ? "" : linkedKey;
	}

	public boolean hasLinkedPath()
	{
		// The setters turn null into "", so "" alone means there is no link.
		return !"".equals(linkedKey);
	}

	/** The path of the linked record, "" without one. */
	public String getRefPath()
	{
		return hasLinkedPath() ? FileRecordKey.parse(linkedKey).getPath() : "";
	}

	/** The record's identity in the index: job, backup date, path and type. */
	public String getKey()
	{
		return new FileRecordKey(jobId, backupDate, fullPath, FileType.fromCode(type).getCode()).toString();
	}

	public String getPath()
	{
		return getFullPath();
	}

	public String getParentPath()
	{
		String p = getFullPath();
		int i = p == null ? -1 : p.lastIndexOf('/');
		// "a/b" gives "a", "/a" gives "/", and both "a" and a null path give "".
		return i <= 0 ? (i == 0 ? "/" : "") : p.substring(0, i);
	}

	public String getSubIndexName()
	{
		return subIndexName;
	}

	public void setSubIndexName(String subIndexName)
	{
		this.subIndexName = subIndexName;
	}

	public long getMarkerId()
	{
		return markerId;
	}

	public void setMarkerId(long markerId)
	{
		this.markerId = markerId;
	}

	public long getDeltaRawSize()
	{
		return deltaRawSize;
	}

	public long getDeltaCompSize()
	{
		return deltaCompSize;
	}

	public void setDeltaSizes(long raw, long comp)
	{
		this.deltaRawSize = raw;
		this.deltaCompSize = comp;
	}

	public int getFlags()
	{
		return flags;
	}

	public void setFlags(int flags)
	{
		this.flags = flags;
	}

	public void setFlag(int flag, boolean on)
	{
		// Sets or clears the one bit and keeps every other flag.
		flags = on ? flags | flag : flags & ~flag;
	}

	private boolean has(int flag)
	{
		return (flags & flag) != 0;
	}

	public boolean isRemoved()
	{
		return has(REMOVED);
	}

	public boolean isShared()
	{
		return has(SHARED);
	}

	public boolean isCounted()
	{
		return has(COUNTED);
	}

	public boolean isCloned()
	{
		return has(CLONED);
	}

	public boolean isAvailable()
	{
		return has(AVAILABLE);
	}

	public boolean isUniqueRecord()
	{
		return has(UNIQUE);
	}

	public boolean isSubIndexRoot()
	{
		return has(SUB_INDEX_ROOT);
	}

	public boolean isChunkFolder()
	{
		return has(CHUNK_FOLDER);
	}

	public boolean isDeltaBlock()
	{
		return has(DELTA_BLOCK);
	}

	public boolean isDirectory()
	{
		return FileType.DIR.matches(type);
	}

	/** Where the file was backed up from: its full path. */
	public String getSourceLocation()
	{
		return getFullPath();
	}

	private String permission;

	/** The file's permission as backed up (e.g. "rwxr-x---"), or null when none was kept. */
	public String getPermission()
	{
		return permission;
	}

	public void setPermission(String permission)
	{
		this.permission = permission;
	}

	public boolean hasPermission()
	{
		return permission != null;
	}

	public FileType getFileType()
	{
		return FileType.fromCode(getType());
	}

	public boolean isDirectoryEntry()
	{
		return isDirectory();
	}

	public boolean isLink()
	{
		return FileType.LINK.matches(type);
	}

	public boolean isSymlink()
	{
		return isLink();
	}

	public boolean isDelta()
	{
		return FileType.DELTA_INC.matches(type) || FileType.DELTA_DIFF.matches(type);
	}

	/** A record that holds no data of its own but points at an older version (its base date). */
	public boolean isDeltaRef()
	{
		// A linked record is either a delta reference or a plain reference, depending on whether
		// its type is a delta type.
		return hasLinkedPath() && isDelta();
	}

	public boolean isRef()
	{
		return hasLinkedPath() && !isDelta();
	}

	/** A record other records refer to. */
	public boolean isRefHolder()
	{
		return !"".equals(references);
	}

	public boolean isUnreferenced()
	{
		return "".equals(references);
	}

	/** The record that marks the file deleted in its job. */
	public boolean isDeletionMark()
	{
		return isRemoved();
	}

	public boolean isEmpty()
	{
		return size == 0;
	}

	public List<ChunkInfo> getChunkInfos()
	{
		return chunkInfos;
	}

	/** The chunk ids of this record, as a comma separated list. */
	public String getBlockRefs()
	{
		StringBuilder sb = new StringBuilder();
		for (ChunkInfo c : chunkInfos)
		{
			sb.append(sb.length() == 0 ? "" : ",").append(c.getId());
		}
		return sb.toString();
	}

	/** Drops the given referring paths (comma separated) from this record's references. */
	public void releaseBlocks(String refs, boolean all)
	{
		// Splitting "" gives [""]. The empty entry is dropped below, so no stray commas are left.
		List<String> kept = new ArrayList<String>(Arrays.asList(references.split(",")));
		// Removes every copy of each given path. For example, "a,b,c" less "b" leaves "a,c".
		kept.removeAll(Arrays.asList(refs.split(",")));
		kept.remove("");
		references = all && kept.isEmpty() ? "" : String.join(",", kept);
	}

	/** The time of the record's backup job (its backup date, yyyy-MM-dd-HH-mm-ss); 0 when it has none. */
	public long getBackupTime()
	{
		try
		{
			// Parsed in the default time zone. An empty or malformed date gives 0.
			return new java.text.SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").parse(backupDate).getTime();
		}
		catch (java.text.ParseException e)
		{
			return 0;
		}
	}

	public String getFileName()
	{
		return getName();
	}

	/** The path of the backed-up file on the computer it came from. */
	public String getLocalPath()
	{
		return getFullPath();
	}

	/** The job that wrote this version (its backup date): where the version's life starts. */
	public String getStartJobId()
	{
		return getBackupDate();
	}

	/** The job the record belongs to: where the version's life ends ("Current": it has not). */
	public String getEndJobId()
	{
		return getJobName();
	}

	/** The path of the version a delta record is based on ("" for a full record). */
	public String getPrevIncrementalName()
	{
		return isDelta() ? getRefPath() : "";
	}

	/** Whether the record was written again by an integrity check's fix (flag AUTO_FIXED). */
	public boolean isAutoFixed()
	{
		return (getFlags() & AUTO_FIXED) != 0;
	}


	public File getFile()
	{
		return file;
	}

	public void setFile(File file)
	{
		this.file = file;
	}

	/** Reads the stored copy and compares its CRC32 with the record's checksum. */
	public boolean verifyCrc(Dispatcher dispatcher, String prefix)
	{
		CRC32 crc = new CRC32();
		// Reads the file in 64 KiB pieces.
		byte[] buf = new byte[65536];
		try (InputStream in = new FileInputStream(file))
		{
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0; )
			{
				crc.update(buf, 0, n);
			}
		}
		catch (IOException e)
		{
			// A file that cannot be opened or read fails the check instead of throwing.
			return false;
		}
		// CRC32 values lie in 0 to 2^32-1, so a record marked -2 never passes.
		return crc.getValue() == checksum;
	}

	private String itemType;

	/** The kind of Office 365 item the record stands for (an ItemType name, e.g. MAILBOX); null for a file. */
	public String getItemType()
	{
		return itemType;
	}

	public void setItemType(String itemType)
	{
		this.itemType = itemType;
	}
}
