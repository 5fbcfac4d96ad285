package com.ixdaria.backup;

import java.util.ArrayList;
import java.util.List;

/**
 * A file (or folder) of a Hyper-V backup: its path in the backup, the file on the host it is
 * read from, its size, times and kind, the snapshot it belongs to, and how it is shown in the
 * backup's tree (entry level, display path and name).
 * <p>
 * In the file engine it is also the request a task backs up: the file it is read from (local path),
 * where it came from (source and original path), what the task does to it (task type), the job and
 * index set it goes to, and the header fields of a mail item; toEntry gives its index entry.
 */
public class VmBackupFile implements Cloneable, Comparable
{
	private String type;
	private String parentKey;
	private String path;
	private String lastModified;
	private long adsSize;
	private String signature;
	private boolean encrypted;
	private String encryptionKey;
	private long size;
	private long storedSize;
	private String proposed;
	private int readable;
	private int writable;
	private String seal;
	private String storeType;
	private String[] attributes;
	private String state;
	private String fileType;
	private String creationTime;
	private String delta;
	private String vmFileName;
	private String fullPath;
	private String link;

	private byte fileKind;
	private byte mode;
	private byte entryLevel;
	private byte snapshot;
	/**
	 * This starts as "" and setSnapshotName maps null to "", so getSnapshotId never meets a null
	 * name.
	 */
	private String snapshotName = "";
	private String vmFilePath = "";
	private String displayPath = "";
	private String displayName = "";
	private Object diskInfo;
	private UpdateType updateType;
	private ArrayList dirIndex;
	private int sortOrder;

	/**
	 * These start as "" because the getters and toEntry test them with isEmpty rather than for
	 * null.
	 */
	private String localPath = "";
	private String sourcePath = "";
	private String originalPath = "";
	private String oldPath = "";
	private String cloudPath = "";
	private String sourceId = "";
	private String sourceName = "";
	private String jobName = "";
	private String jobId = "";
	private String backupSetId = "";
	private String backupJobId = "";
	private String baseJob = "";
	private String cipher = "";
	private String flag = "";
	private String sizeText = "";
	private String filePermission = "";
	private String extendedInfo = "";
	private String linkPath = "";
	private String messageId = "";
	private String dataType = "";
	private String changeType = "";
	private String targetName = "";
	private String deltaSpec = "";
	private String bfsChecksum = "";
	private String sharedSource = "";
	private String sourceJob = "";
	private String sourceData = "";
	private String linkedFile = "";
	private String sourceFile = "";
	private String streamOptions = "";
	private String compressFlag = "";
	private String compressedChecksum = "";
	private String checksumCipher = "";
	private String originalSizeText = "";
	private String reportGroup = "";
	private String reportName = "";
	private String createTime = "";
	private String itemId = "";
	private String itemName = "";
	private String itemOwner = "";
	private String itemAuthor = "";
	private String itemEditor = "";
	private String itemCreateTime = "";
	private String itemModifyTime = "";
	private String itemVersion = "";
	private String itemSize = "";
	private String itemUrl = "";
	private String sms = "";
	private String ems = "";
	private String spl = "";
	private String epl = "";
	private String dms = "";
	private String dsh = "";
	private String sne = "";
	private String sho = "";
	private String fhd = "";
	private String ufid = "";
	private String upath = "";
	private String pa = "";
	private String ga = "";
	private String appt = "";
	private String apps = "";
	private String appe = "";
	private String freeBusyStatus = "";
	private byte checksumType;
	private byte givenInfo;
	private long mailSize;
	private long estimatedLength;
	private long streamSize;
	private long dataSize;
	private long actualSize;
	private long compressedSize;
	private long modifiedTime;
	private long timestamp;
	private long backupTime;
	private int compressionType;
	private int sid;
	private int docType;
	private int priority;
	private int rank;
	private int limit;
	private int blockIndex;
	private int blockCount;
	private byte status;
	private boolean newOrUpdated;
	private boolean fromFile;
	private boolean metaFileSkipped;
	private boolean sourceFileFlag;
	private boolean skippable;
	private boolean sharedFile;
	private boolean moveSource;
	private boolean moveTarget;
	private boolean keepChecksum;
	private TaskType taskType;
	private TaskType action;
	private BackupFileKey fileKey;
	private RemoteFileInfo remoteFileInfo;
	private java.io.File checksumFile;
	private java.io.File backupFile;
	/**
	 * This is an index entry's in-job mark; a request not made from an entry keeps "Current".
	 */
	private String inJob = "Current";
	private String existAfter = "";
	private String attributeText = "";
	private String checksum = "";
	private String fileKindName = "";
	private BackupFileEntry sourceEntry;

	public VmBackupFile(String type, String parentKey, String path, String lastModified, long adsSize, String signature, boolean encrypted, String encryptionKey,
			long size, long storedSize, String proposed, int readable, int writable, String seal, String storeType, String a1, String a2, String a3, String a4,
			String a5, String a6, String a7, String a8, String state, String fileType, String creationTime, String delta, String vmFileName, String fullPath, String link)
	{
		this.type = type;
		this.parentKey = parentKey;
		this.path = path;
		this.lastModified = lastModified;
		this.adsSize = adsSize;
		this.signature = signature;
		this.encrypted = encrypted;
		this.encryptionKey = encryptionKey;
		this.size = size;
		this.storedSize = storedSize;
		this.proposed = proposed;
		this.readable = readable;
		this.writable = writable;
		this.seal = seal;
		this.storeType = storeType;
		// The parameters a1 to a8 fill the attribute array in order; it always has 8 slots.
		this.attributes = new String[] { a1, a2, a3, a4, a5, a6, a7, a8 };
		this.state = state;
		this.fileType = fileType;
		this.creationTime = creationTime;
		this.delta = delta;
		this.vmFileName = vmFileName;
		this.fullPath = fullPath;
		this.link = link;
		// localPath follows fullPath, with null stored as "".
		this.localPath = fullPath == null ? "" : fullPath;
		// File type "T" marks a folder (kind 0); any other file type, null included, is a file
		// (kind 2).
		this.fileKind = "T".equals(fileType) ? (byte) 0 : (byte) 2;
	}

	/** An empty row of the change table (a search key: its change and folder index are set). */
	public VmBackupFile()
	{
		// Every constructor sets attributes, because copy and the copy constructor clone it
		// without a null check.
		this.attributes = new String[8];
	}

	/**
	 * A request of the file engine: the entry type, job, path, time (text and millis), cipher, size and
	 * stored size, index set, block index and count, earlier path, the item's fields, its checksums and
	 * compression, the local file, stream options, the time it was updated, and its report and source.
	 */
	public VmBackupFile(String type, String jobId, String path, String lastModified, long timestamp, String cipher, boolean encrypted, String encryptionKey,
			long size, long storedSize, String cloudPath, int blockIndex, int blockCount, String oldPath, String itemId, String itemName, String itemOwner,
			String itemAuthor, String itemEditor, String itemCreateTime, String itemModifyTime, String itemVersion, String itemSize, String itemUrl,
			String fileKind, String originalSizeText, String checksum, String checksumCipher, String localPath, String compressFlag, long compressedSize,
			String compressedChecksum, int compressionType, String streamOptions, long modifiedTime, String extendedInfo, String sourceData,
			String reportGroup, String reportName, String sourceId, String sourceName, String linkPath)
	{
		this.attributes = new String[8];
		// Engine requests are files here. The fileKind text parameter goes to fileKindName, not to
		// this byte.
		this.fileKind = 2;
		this.type = type;
		this.jobId = jobId;
		this.path = path;
		this.lastModified = lastModified;
		this.timestamp = timestamp;
		this.cipher = cipher;
		this.encrypted = encrypted;
		this.encryptionKey = encryptionKey;
		this.size = size;
		this.storedSize = storedSize;
		this.cloudPath = cloudPath;
		this.blockIndex = blockIndex;
		this.blockCount = blockCount;
		this.oldPath = oldPath;
		this.itemId = itemId;
		this.itemName = itemName;
		this.itemOwner = itemOwner;
		this.itemAuthor = itemAuthor;
		this.itemEditor = itemEditor;
		this.itemCreateTime = itemCreateTime;
		this.itemModifyTime = itemModifyTime;
		this.itemVersion = itemVersion;
		this.itemSize = itemSize;
		this.itemUrl = itemUrl;
		this.fileKindName = fileKind;
		this.originalSizeText = originalSizeText;
		this.checksum = checksum;
		this.checksumCipher = checksumCipher;
		this.localPath = localPath;
		// fullPath follows localPath, so getFullPath, getDiskPath, equals and toString all see the
		// local file.
		this.fullPath = localPath;
		this.compressFlag = compressFlag;
		this.compressedSize = compressedSize;
		this.compressedChecksum = compressedChecksum;
		this.compressionType = compressionType;
		this.streamOptions = streamOptions;
		this.modifiedTime = modifiedTime;
		this.extendedInfo = extendedInfo;
		this.sourceData = sourceData;
		this.reportGroup = reportGroup;
		this.reportName = reportName;
		this.sourceId = sourceId;
		this.sourceName = sourceName;
		this.linkPath = linkPath;
	}

	/** The request of an entry of the index: its path, type, kind, size, job, set and header. */
	public VmBackupFile(BackupFileEntry e)
	{
		this.attributes = new String[8];
		this.sourceEntry = e;
		this.path = e.getPath();
		// As in the first constructor, a folder is kind 0 and anything else is kind 2.
		this.fileKind = e.isDirectory() ? (byte) 0 : (byte) 2;
		this.fileType = e.getFileType();
		// Both the type code and the file type come from the entry's file type.
		this.type = e.getFileType();
		this.size = e.getLength();
		this.inJob = e.getInJob();
		this.existAfter = e.getExistAfter();
		// Null attributes or a null permission from the entry become "", as toEntry and the
		// getters expect text.
		this.attributeText = e.getAttributes() == null ? "" : e.getAttributes();
		this.filePermission = e.getPermission() == null ? "" : e.getPermission();
	}

	/** A copy of another request (all its fields). */
	public VmBackupFile(VmBackupFile o)
	{
		this.type = o.type;
		this.parentKey = o.parentKey;
		this.path = o.path;
		this.lastModified = o.lastModified;
		this.adsSize = o.adsSize;
		this.signature = o.signature;
		this.encrypted = o.encrypted;
		this.encryptionKey = o.encryptionKey;
		this.size = o.size;
		this.storedSize = o.storedSize;
		this.proposed = o.proposed;
		this.readable = o.readable;
		this.writable = o.writable;
		this.seal = o.seal;
		this.storeType = o.storeType;
		this.state = o.state;
		this.fileType = o.fileType;
		this.creationTime = o.creationTime;
		this.delta = o.delta;
		this.vmFileName = o.vmFileName;
		this.fullPath = o.fullPath;
		this.link = o.link;
		this.fileKind = o.fileKind;
		this.mode = o.mode;
		this.entryLevel = o.entryLevel;
		this.snapshot = o.snapshot;
		this.snapshotName = o.snapshotName;
		this.vmFilePath = o.vmFilePath;
		this.displayPath = o.displayPath;
		this.displayName = o.displayName;
		this.diskInfo = o.diskInfo;
		this.updateType = o.updateType;
		this.sortOrder = o.sortOrder;
		this.localPath = o.localPath;
		this.sourcePath = o.sourcePath;
		this.originalPath = o.originalPath;
		this.oldPath = o.oldPath;
		this.cloudPath = o.cloudPath;
		this.sourceId = o.sourceId;
		this.sourceName = o.sourceName;
		this.jobName = o.jobName;
		this.jobId = o.jobId;
		this.backupSetId = o.backupSetId;
		this.backupJobId = o.backupJobId;
		this.baseJob = o.baseJob;
		this.cipher = o.cipher;
		this.flag = o.flag;
		this.sizeText = o.sizeText;
		this.filePermission = o.filePermission;
		this.extendedInfo = o.extendedInfo;
		this.linkPath = o.linkPath;
		this.messageId = o.messageId;
		this.dataType = o.dataType;
		this.changeType = o.changeType;
		this.targetName = o.targetName;
		this.deltaSpec = o.deltaSpec;
		this.bfsChecksum = o.bfsChecksum;
		this.sharedSource = o.sharedSource;
		this.sourceJob = o.sourceJob;
		this.sourceData = o.sourceData;
		this.linkedFile = o.linkedFile;
		this.sourceFile = o.sourceFile;
		this.streamOptions = o.streamOptions;
		this.compressFlag = o.compressFlag;
		this.compressedChecksum = o.compressedChecksum;
		this.checksumCipher = o.checksumCipher;
		this.originalSizeText = o.originalSizeText;
		this.reportGroup = o.reportGroup;
		this.reportName = o.reportName;
		this.createTime = o.createTime;
		this.itemId = o.itemId;
		this.itemName = o.itemName;
		this.itemOwner = o.itemOwner;
		this.itemAuthor = o.itemAuthor;
		this.itemEditor = o.itemEditor;
		this.itemCreateTime = o.itemCreateTime;
		this.itemModifyTime = o.itemModifyTime;
		this.itemVersion = o.itemVersion;
		this.itemSize = o.itemSize;
		this.itemUrl = o.itemUrl;
		this.sms = o.sms;
		this.ems = o.ems;
		this.spl = o.spl;
		this.epl = o.epl;
		this.dms = o.dms;
		this.dsh = o.dsh;
		this.sne = o.sne;
		this.sho = o.sho;
		this.fhd = o.fhd;
		this.ufid = o.ufid;
		this.upath = o.upath;
		this.pa = o.pa;
		this.ga = o.ga;
		this.appt = o.appt;
		this.apps = o.apps;
		this.appe = o.appe;
		this.freeBusyStatus = o.freeBusyStatus;
		this.checksumType = o.checksumType;
		this.givenInfo = o.givenInfo;
		this.mailSize = o.mailSize;
		this.estimatedLength = o.estimatedLength;
		this.streamSize = o.streamSize;
		this.dataSize = o.dataSize;
		this.actualSize = o.actualSize;
		this.compressedSize = o.compressedSize;
		this.modifiedTime = o.modifiedTime;
		this.timestamp = o.timestamp;
		this.backupTime = o.backupTime;
		this.compressionType = o.compressionType;
		this.sid = o.sid;
		this.docType = o.docType;
		this.priority = o.priority;
		this.rank = o.rank;
		this.limit = o.limit;
		this.blockIndex = o.blockIndex;
		this.blockCount = o.blockCount;
		this.status = o.status;
		this.newOrUpdated = o.newOrUpdated;
		this.fromFile = o.fromFile;
		this.metaFileSkipped = o.metaFileSkipped;
		this.sourceFileFlag = o.sourceFileFlag;
		this.skippable = o.skippable;
		this.sharedFile = o.sharedFile;
		this.moveSource = o.moveSource;
		this.moveTarget = o.moveTarget;
		this.keepChecksum = o.keepChecksum;
		this.taskType = o.taskType;
		this.action = o.action;
		this.fileKey = o.fileKey;
		this.remoteFileInfo = o.remoteFileInfo;
		this.checksumFile = o.checksumFile;
		this.backupFile = o.backupFile;
		this.inJob = o.inJob;
		this.existAfter = o.existAfter;
		this.attributeText = o.attributeText;
		this.checksum = o.checksum;
		this.fileKindName = o.fileKindName;
		this.sourceEntry = o.sourceEntry;
		// The attribute array and the dirIndex list are new, so changing them in the copy leaves
		// the original alone. The list's elements and every other object field are shared.
		this.attributes = o.attributes.clone();
		this.dirIndex = o.dirIndex == null ? null : new ArrayList(o.dirIndex);
	}

	/** A copy that shares nothing changeable with this entry. */
	public VmBackupFile copy()
	{
		try
		{
			// Object.clone copies every field as it is. Only attributes then gets its own array,
			// so dirIndex, diskInfo and the other object fields stay the same objects as in this
			// entry.
			VmBackupFile c = (VmBackupFile) super.clone();
			c.attributes = attributes.clone();
			return c;
		}
		catch (CloneNotSupportedException e)
		{
			// This is not reached while the class implements Cloneable.
			throw new IllegalStateException(e);
		}
	}

	/** The entry's path in the backup. */
	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	/** The file on the host the entry is read from. */
	public String getFullPath()
	{
		return fullPath;
	}

	/** The disk file on the host (see getFullPath). */
	public String getDiskPath()
	{
		return fullPath;
	}

	public long getSize()
	{
		return size;
	}

	public String getLastModified()
	{
		return lastModified;
	}

	public String getStoreType()
	{
		return storeType;
	}

	public String getState()
	{
		return state;
	}

	public String getFileType()
	{
		return fileType;
	}

	public void setFileType(String fileType)
	{
		this.fileType = fileType;
	}

	public String getVmFileName()
	{
		return vmFileName;
	}

	/** The entry type code ("F" a file, "T" a folder, "D" a delta, "C" checksums ...). */
	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	/** The kind of the entry: 0 a folder, 2 a file, 17 a virtual hard disk. */
	public byte getKind()
	{
		return fileKind;
	}

	/**
	 * This sets the kind byte, not the type code that setType(String) sets.
	 */
	public void setType(byte kind)
	{
		this.fileKind = kind;
	}

	public byte getMode()
	{
		return mode;
	}

	public void setMode(byte mode)
	{
		this.mode = mode;
	}

	public String getSnapshotName()
	{
		return snapshotName;
	}

	public void setSnapshotName(String snapshotName)
	{
		this.snapshotName = snapshotName == null ? "" : snapshotName;
	}

	/** The snapshot's id: the name in its last parentheses ("VM - Backup - (id)"), else the whole name. */
	public String getSnapshotId()
	{
		// Both searches run from the end. "VM (a) (b)" gives "b". "VM (a) (b" gives the whole
		// name, because its last ')' comes before its last '('. A name without both marks is
		// returned whole.
		int l = snapshotName.lastIndexOf('(');
		int r = snapshotName.lastIndexOf(')');
		return l >= 0 && r > l ? snapshotName.substring(l + 1, r) : snapshotName;
	}

	/** Whether the entry is the differencing disk of a checkpoint (.avhd, .avhdx). */
	public boolean isDifferencingDisk()
	{
		// It is enough that either the host file or the path in the backup is a checkpoint disk.
		return com.ixdaria.afc.microsoft.MSVMManager.isCheckpointDisk(fullPath) || com.ixdaria.afc.microsoft.MSVMManager.isCheckpointDisk(path);
	}

	public String getVmFilePath()
	{
		return vmFilePath;
	}

	public void setVmFilePath(String vmFilePath)
	{
		this.vmFilePath = vmFilePath;
	}

	public byte getEntryLevel()
	{
		return entryLevel;
	}

	public void setEntryLevel(byte entryLevel)
	{
		this.entryLevel = entryLevel;
	}

	public String getDisplayPath()
	{
		return displayPath;
	}

	public void setDisplayPath(String displayPath)
	{
		this.displayPath = displayPath;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public byte getSnapshot()
	{
		return snapshot;
	}

	public void setSnapshot(byte snapshot)
	{
		this.snapshot = snapshot;
	}

	public Object getDiskInfo()
	{
		return diskInfo;
	}

	public void setDiskInfo(Object diskInfo)
	{
		this.diskInfo = diskInfo;
	}

	/** Entries are the same when their path in the backup and their file on the host are. */
	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof VmBackupFile))
		{
			return false;
		}
		VmBackupFile f = (VmBackupFile) o;
		// String.valueOf turns null into "null", so null paths compare without throwing and two
		// null paths are equal.
		return String.valueOf(path).equals(String.valueOf(f.path)) && String.valueOf(fullPath).equals(String.valueOf(f.fullPath));
	}

	@Override
	public int hashCode()
	{
		// Only the path is hashed. Entries that are equal have equal paths, so they share a hash.
		return String.valueOf(path).hashCode();
	}

	@Override
	public String toString()
	{
		return path + " (" + fullPath + ", " + size + " bytes)";
	}

	/** A folder (kind 0). */
	public boolean isDirectory()
	{
		return fileKind == 0;
	}

	/** A link (it names the entry it links to). */
	public boolean isLink()
	{
		return link != null && link.length() > 0;
	}

	public UpdateType getUpdateType()
	{
		return updateType;
	}

	public void setUpdateType(UpdateType updateType)
	{
		this.updateType = updateType;
	}

	/** The indexes of the folders above the entry in the scan, from the top. */
	public void setDirIndex(ArrayList dirIndex)
	{
		this.dirIndex = dirIndex;
	}

	public void setSortOrder(int sortOrder)
	{
		this.sortOrder = sortOrder;
	}

	/**
	 * Records the entry as a change of the scan: deletes are worked through deepest first, every
	 * other change from the top down.
	 */
	public void setChange(UpdateType updateType, ArrayList dirIndex)
	{
		setUpdateType(updateType);
		setDirIndex(dirIndex);
		// dirIndex.size() is the entry's depth. A delete at depth 3 gets Integer.MAX_VALUE - 3 and
		// sorts before one at depth 1 (Integer.MAX_VALUE - 1), so children go before their
		// folders. Other changes sort by the depth itself. updateType and dirIndex must not be
		// null.
		setSortOrder(updateType.isDelete() ? Integer.MAX_VALUE - dirIndex.size() : dirIndex.size());
	}

	/** Change-table order: by change, then sort order, then folder index. */
	public int compareTo(Object o)
	{
		VmBackupFile f = (VmBackupFile) o;
		// A missing change counts as -1, so it sorts before every UpdateType, whose ordinals start
		// at 0.
		int c = Integer.compare(updateType == null ? -1 : updateType.ordinal(), f.updateType == null ? -1 : f.updateType.ordinal());
		if (c == 0) c = Integer.compare(sortOrder, f.sortOrder);
		// Ties go to compareIndex, so entries at the same depth keep scan order.
		return c != 0 ? c : compareIndex(dirIndex, f.dirIndex);
	}

	/** Folder indexes in order, element by element; a shorter one (or none) first. */
	public static int compareIndex(List a, List b)
	{
		int na = a == null ? 0 : a.size();
		int nb = b == null ? 0 : b.size();
		for (int i = 0; i < Math.min(na, nb); i++)
		{
			// The elements must be Comparable with each other. For example, [1, 2] comes before
			// [1, 3], and [1] comes before [1, 0].
			int c = ((Comparable) a.get(i)).compareTo(b.get(i));
			if (c != 0) return c;
		}
		return Integer.compare(na, nb);
	}

	// ---------------------------------------------------------------- the file engine's request

	/** The path the entry is stored under in the backup. */
	public String getRemotePath()
	{
		return path;
	}

	/** The path the entry had in the source (its path in the backup unless it was moved or mapped). */
	public String getSourcePath()
	{
		// An empty sourcePath falls back to path, and getOriginalPath falls back further through
		// this.
		return sourcePath.isEmpty() ? path : sourcePath;
	}

	/** The path of the entry a move starts from. */
	public String getOriginalPath()
	{
		return originalPath.isEmpty() ? getSourcePath() : originalPath;
	}

	public java.io.File getLocalFile()
	{
		return new java.io.File(localPath);
	}

	public long getLength()
	{
		return size;
	}

	/**
	 * setLength and setSize both set size, the value that getLength and getSize return.
	 */
	public void setLength(long length)
	{
		this.size = length;
	}

	public void setSize(long size)
	{
		this.size = size;
	}

	public long getStoredLength()
	{
		return storedSize;
	}

	public void setSizeString(String size)
	{
		this.sizeText = size;
	}

	public void setCreationTime(String creationTime)
	{
		this.creationTime = creationTime;
	}

	/** The time the file was last changed: as text (millis) and as a number. */
	public void setLastModified(long millis)
	{
		// Both forms are kept in step: 1500 millis is stored as "1500" and as 1500.
		this.lastModified = Long.toString(millis);
		this.modifiedTime = millis;
	}

	public String getInJob() { return inJob; }
	public void setInJob(String inJob) { this.inJob = inJob; }
	public String getExistAfter() { return existAfter; }
	public void setExistAfter(String existAfter) { this.existAfter = existAfter; }
	public String getAttributes() { return attributeText; }
	/**
	 * Null becomes "", so toEntry always passes text.
	 */
	public void setAttributes(String attributes) { this.attributeText = attributes == null ? "" : attributes; }
	public String getChecksum() { return checksum; }
	/**
	 * Null becomes "", so toEntry's isEmpty test can run.
	 */
	public void setChecksum(String checksum) { this.checksum = checksum == null ? "" : checksum; }
	/** The index entry the request was made from; null for a file found in the source. */
	public BackupFileEntry getSourceEntry() { return sourceEntry; }

	/** The kind of data the entry holds in a cloud source (a FileKind name; "" a plain file). */
	public String getFileKind()
	{
		return fileKindName;
	}

	/** Whether the entry's flag is still to be set (from its compression) before it is sent. */
	public boolean needsFlagReset()
	{
		// Null counts the same as empty, since setFlag stores whatever it is given.
		return flag == null || flag.isEmpty();
	}

	/** Whether the entry is stored as a delta of an earlier version. */
	public boolean isDelta()
	{
		// deltaSpec is never null here: it starts as "" and setDeltaSpec maps null to "".
		return "D".equals(type) || !deltaSpec.isEmpty();
	}

	public boolean hasDeltaData()
	{
		// This gives the same answer as isDelta.
		return isDelta();
	}

	/** Whether the entry's data is stored in blocks. */
	public boolean hasBlockData()
	{
		return blockCount > 0;
	}

	/** Whether data with this compression flag may be compressed ("T" or "Y"). */
	public static boolean isCompressible(String compressFlag)
	{
		// Case is ignored, so "t" and "y" also count; null gives false.
		return "T".equalsIgnoreCase(compressFlag) || "Y".equalsIgnoreCase(compressFlag);
	}

	/**
	 * The index entry of the request: its path, permission, kind, size, index set, type code, the
	 * job it is backed up in (its existAfter, else the job the request is for), its attributes and
	 * the checksum its data must have (an in-file delta's) and the CRC32 of the file's whole data
	 * (bfsChecksum), when set.
	 */
	public BackupFileEntry toEntry()
	{
		BackupFileEntry e = new BackupFileEntry(path, filePermission, (byte) 0, fileKind, 0L, new ArrayList(), 0, -1L, size);
		e.setInJob(inJob);
		// Without a file type, the value follows the kind: "T" for a folder, "F" otherwise.
		e.setFileType(fileType != null && !fileType.isEmpty() ? fileType : (isDirectory() ? "T" : "F"));
		// a stored file of a task (BackupTask.uploadFile) names its job where a Hyper-V file has its parent's key; a request
		// made from a local file (BackupTaskBase) may name only its job's name
		e.setExistAfter(!existAfter.isEmpty() ? existAfter : !jobId.isEmpty() ? jobId : parentKey != null ? parentKey : jobName);
		// Checksums are set only when known, so an empty one leaves the entry's own. Attributes
		// always go across, "" included.
		if (!checksum.isEmpty())
			e.setChecksum(checksum);
		if (!bfsChecksum.isEmpty())
			e.setBfsChecksum(bfsChecksum);
		e.setAttributes(attributeText);
		// A null or empty type code leaves the entry's type as its constructor made it.
		if (type != null && !type.isEmpty())
			e.setType(type);
		e.setFileSize(size);
		e.setModifiedTime(modifiedTime);
		return e;
	}

	public String getLocalPath() { return localPath; }
	public void setLocalPath(String v) { localPath = v; }
	public void setSourcePath(String v) { sourcePath = v; }
	public void setOriginalPath(String v) { originalPath = v; }
	public String getOldPath() { return oldPath; }
	public String getCloudPath() { return cloudPath; }
	public void setCloudPath(String v) { cloudPath = v; }
	public String getSourceId() { return sourceId; }
	public void setSourceId(String v) { sourceId = v; }
	public String getSourceName() { return sourceName; }
	public String getJobName() { return jobName; }
	public void setJobName(String v) { jobName = v; }
	public String getJobId() { return jobId; }
	public void setJobId(String v) { jobId = v; }
	public String getBackupSetId() { return backupSetId; }
	public void setBackupSetId(String v) { backupSetId = v; }
	public String getBackupJobId() { return backupJobId; }
	public void setBackupJobId(String v) { backupJobId = v; }
	public String getBaseJob() { return baseJob; }
	public void setBaseJob(String v) { baseJob = v; }
	public String getCipher() { return cipher; }
	public void setCipher(String v) { cipher = v; }
	public void setFlag(String v) { flag = v; }
	public void setSizeText(String v) { sizeText = v; }
	public String getFilePermission() { return filePermission; }
	public void setFilePermission(String v) { filePermission = v; }
	public String getExtendedInfo() { return extendedInfo; }
	public void setExtendedInfo(String v) { extendedInfo = v; }
	public String getLinkPath() { return linkPath; }
	public void setLinkPath(String v) { linkPath = v; }
	public String getMessageId() { return messageId; }
	public void setMessageId(String v) { messageId = v; }
	public String getDataType() { return dataType; }
	public void setDataType(String v) { dataType = v; }
	public String getChangeType() { return changeType; }
	public String getTargetName() { return targetName; }
	public void setTargetName(String v) { targetName = v; }
	public String getDeltaSpec() { return deltaSpec; }
	public String getBfsChecksum() { return bfsChecksum; }
	public String getSharedSource() { return sharedSource; }
	public String getSourceJob() { return sourceJob; }
	public String getSourceData() { return sourceData; }
	public String getLinkedFile() { return linkedFile; }
	/** The file the entry is read from in the source (its local file unless set). */
	public String getSourceFile() { return sourceFile.isEmpty() ? localPath : sourceFile; }
	public String getStreamOptions() { return streamOptions; }
	public String getCompressFlag() { return compressFlag; }
	public String getCompressedChecksum() { return compressedChecksum; }
	public String getChecksumCipher() { return checksumCipher; }
	public String getOriginalSizeText() { return originalSizeText; }
	public String getReportGroup() { return reportGroup; }
	public String getReportName() { return reportName; }
	public String getCreateTime() { return createTime; }
	public void setCreateTime(String v) { createTime = v; }
	public String getItemId() { return itemId; }
	public void setItemId(String v) { itemId = v; }
	public String getItemName() { return itemName; }
	public String getItemOwner() { return itemOwner; }
	public String getItemAuthor() { return itemAuthor; }
	public String getItemEditor() { return itemEditor; }
	public String getItemCreateTime() { return itemCreateTime; }
	public String getItemModifyTime() { return itemModifyTime; }
	public String getItemVersion() { return itemVersion; }
	public String getItemSize() { return itemSize; }
	public String getItemUrl() { return itemUrl; }
	public String getSms() { return sms; }
	public String getEms() { return ems; }
	public String getSpl() { return spl; }
	public String getEpl() { return epl; }
	public String getDms() { return dms; }
	public String getDsh() { return dsh; }
	public String getSne() { return sne; }
	public String getSho() { return sho; }
	public String getFhd() { return fhd; }
	public String getUfid() { return ufid; }
	public String getUpath() { return upath; }
	public String getPa() { return pa; }
	public String getGa() { return ga; }
	public String getAppt() { return appt; }
	public String getApps() { return apps; }
	public String getAppe() { return appe; }
	public String getFreeBusyStatus() { return freeBusyStatus; }
	public byte getChecksumType() { return checksumType; }
	public byte getGivenInfo() { return givenInfo; }
	public long getMailSize() { return mailSize; }
	public void setEstimatedLength(long v) { estimatedLength = v; }
	public void setStreamSize(long v) { streamSize = v; }
	public long getDataSize() { return dataSize; }
	public void setDataSize(long v) { dataSize = v; }
	public void setActualSize(long v) { actualSize = v; }
	/**
	 * This is the same as setActualSize.
	 */
	public void setActualFileSize(long v) { actualSize = v; }
	/** The entry's kind (as setType(byte)). */
	public void setFileType(byte kind) { setType(kind); }
	public long getCompressedSize() { return compressedSize; }
	public void setCompressedSize(long v) { compressedSize = v; }
	public long getModifiedTime() { return modifiedTime; }
	public long getTimestamp() { return timestamp; }
	public void setTimestamp(long v) { timestamp = v; }
	public long getBackupTime() { return backupTime; }
	public void setBackupTime(long v) { backupTime = v; }
	public int getCompressionType() { return compressionType; }
	public int getSid() { return sid; }
	public void setSid(int v) { sid = v; }
	public int getDocType() { return docType; }
	public void setDocType(int v) { docType = v; }
	public int getPriority() { return priority; }
	public void setPriority(int v) { priority = v; }
	public void setRank(int v) { rank = v; }
	public int getLimit() { return limit; }
	public void setLimit(int v) { limit = v; }
	public int getBlockIndex() { return blockIndex; }
	public void setBlockIndex(int v) { blockIndex = v; }
	public int getBlockCount() { return blockCount; }
	public void setBlockCount(int v) { blockCount = v; }
	public byte getStatus() { return status; }
	public void setStatus(byte v) { status = v; }
	public boolean isNewOrUpdated() { return newOrUpdated; }
	public void setNewOrUpdated(boolean v) { newOrUpdated = v; }
	public boolean isFromFile() { return fromFile; }
	public boolean isMetaFileSkipped() { return metaFileSkipped; }
	public boolean isSourceFile() { return sourceFileFlag; }
	public boolean isSkippable() { return skippable; }
	public boolean isSharedFile() { return sharedFile; }
	public boolean isMoveSource() { return moveSource; }
	public boolean isMoveTarget() { return moveTarget; }
	public boolean keepChecksumFile() { return keepChecksum; }
	public TaskType getTaskType() { return taskType; }
	public void setTaskType(TaskType v) { taskType = v; }
	public TaskType getAction() { return action; }
	public void setAction(TaskType v) { action = v; }
	public void setFileKey(BackupFileKey v) { fileKey = v; }
	public void setRemoteFileInfo(RemoteFileInfo v) { remoteFileInfo = v; }
	public java.io.File getChecksumFile() { return checksumFile; }
	public java.io.File getBackupFile() { return backupFile; }
	/** The file the entry's block checksums are written to as its data is stored (in-file delta). */
	public void setChecksumFile(java.io.File v) { checksumFile = v; }
	/** The file the entry's stored data is made in: its block checksums, or its in-file delta. */
	public void setBackupFile(java.io.File v) { backupFile = v; }
	/** The block checksums of the version an in-file delta of the entry is made against (a file). */
	public void setDeltaSpec(String v) { deltaSpec = v == null ? "" : v; }
	/** The CRC32 of the file's whole data (of a version stored as an in-file delta). */
	public void setBfsChecksum(String v) { bfsChecksum = v == null ? "" : v; }
}
