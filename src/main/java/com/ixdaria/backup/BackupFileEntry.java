package com.ixdaria.backup;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * One entry of the backup index: a file or directory of a backup set at one job, with where its
 * data lies (block sequence, offset, length, chunks) and its permission string.
 * <p>
 * In a backup-set index (CloudBasic) an entry is one version of a path: the index set it is kept
 * in ("Current" or a job), its file type code (see {@link EntryType}), the job it was backed up in
 * (existAfter), the job it stopped existing in (existBefore, empty while it exists), its link to
 * the entry holding its data and the links pointing at it, and its header fields.
 */
public class BackupFileEntry
{
  /**
   * Mode bit of an entry whose data is stored in blocks; directories and metadata-only entries
   * lack it.
   */
  public static final byte MODE_DATA = 2;

  private String path;
  private String permission;
  private byte mode;
  private byte type;
  private long checksum;
  private List blocks = new ArrayList();
  private int seq;
  private long offset = -1L;
  private long length;

  /**
   * existAfter of a version that exists in no job any more (moved away).
   */
  public static final String NEVER = "9999-01-01-00-00-00";

  /**
   * Orders versions by job, oldest first, then by type; ORDER_EXISTING puts the versions that
   * still exist ahead of the deleted ones.
   */
  public static final EntryOrder ORDER_ALL = new EntryOrder(false);

  public static final EntryOrder ORDER_EXISTING = new EntryOrder(true);

  private String inJob = "Current";
  private String fileType;
  private String existAfter = "";
  private String existBefore = "";
  private int fileId = -1;
  private int parentId = -1;
  private String link = "";
  private String reverseLinks = "";
  private boolean complete;
  private boolean temporary;
  private boolean verified;
  private int numDeltaMade;
  private long fileSize;
  private long startTime;
  private long endTime;
  private int blockOffset = -1;
  private int blockLength;
  private List blockList = new ArrayList();
  private String serverPath;
  private String dataPath;
  private String hashedPath;
  private String movedTo = "";
  private String signature;
  private String attributes;
  private String displayTime;
  private EntryOwner owner;

  /**
   * The header fields kept as text (size, compressed size, delta/encrypted/compact flags, times,
   * inode, owner ids, ACL, symbolic link target ...), by name.
   */
  private final TreeMap<String, String> header = new TreeMap<String, String>();

  public BackupFileEntry(String path, String permission, byte mode, byte type, long checksum, List blocks, int seq, long offset, long length)
  {
    this.path = path;
    this.permission = permission;
    this.mode = mode;
    this.type = type;
    this.checksum = checksum;
    this.blocks = blocks;
    this.seq = seq;
    this.offset = offset;
    this.length = length;
  }

  public BackupFileEntry(BackupFileEntry other)
  {
    this(other.path, other.permission, other.mode, other.type, other.checksum, new ArrayList(other.blocks), other.seq, other.offset, other.length);
    inJob = other.inJob;
    fileType = other.fileType;
    existAfter = other.existAfter;
    existBefore = other.existBefore;
    fileId = other.fileId;
    parentId = other.parentId;
    link = other.link;
    reverseLinks = other.reverseLinks;
    complete = other.complete;
    temporary = other.temporary;
    verified = other.verified;
    numDeltaMade = other.numDeltaMade;
    fileSize = other.fileSize;
    startTime = other.startTime;
    endTime = other.endTime;
    blockOffset = other.blockOffset;
    blockLength = other.blockLength;
    blockList = new ArrayList(other.blockList);
    serverPath = other.serverPath;
    dataPath = other.dataPath;
    hashedPath = other.hashedPath;
    movedTo = other.movedTo;
    signature = other.signature;
    attributes = other.attributes;
    displayTime = other.displayTime;
    header.putAll(other.header);
  }

  /**
   * A new entry of the index: a version of path of the given file type backed up in job
   * existAfter.
   */
  public BackupFileEntry(String inJob, String path, String fileType, String existAfter)
  {
    this(path, "", (byte)0, (byte)0, 0L, new ArrayList(), 0, -1L, 0L);
    this.inJob = inJob;
    this.fileType = fileType;
    this.existAfter = existAfter;
  }

  /**
   * The parent path of a path ("/a/b" gives "/a", "/a" gives "/"), or null for the root and a
   * bare name.
   */
  public static String parentOf(String path)
  {
    if (path == null || path.length() == 0 || path.equals("/") || path.equals("\\"))
    {
      return null;
    }
    String parent = com.ixdaria.afc.util.PathUtil.getParent(path);
    return parent.length() == 0 ? null : parent;
  }

  public static boolean hasNoData(byte mode)
  {
    return (mode & MODE_DATA) == 0;
  }

  /**
   * An index entry of type "T"; an entry without a file type, one with neither data nor blocks.
   */
  public boolean isDirectory()
  {
    if (fileType != null && fileType.length() > 0)
    {
      return EntryType.DIR.getCode().equals(fileType);
    }
    return hasNoData(mode) && blocks.isEmpty();
  }

  public String getPath()
  {
    return path;
  }

  public String getPermission()
  {
    return permission;
  }

  public byte getMode()
  {
    return mode;
  }

  public byte getType()
  {
    return type;
  }

  public int getTypeCode()
  {
    return type;
  }

  /**
   * The number of the block sequence the entry's data is in.
   */
  public int getSid()
  {
    return seq;
  }

  public String getFullPath()
  {
    return path;
  }

  /**
   * The last name of the path.
   */
  public String getName()
  {
    return com.ixdaria.afc.util.PathUtil.getName(path);
  }

  public static String getParentPath(String path)
  {
    return parentOf(path);
  }

  public String getFilePermission()
  {
    return permission;
  }

  /**
   * The job the version was backed up in.
   */
  public String getJobName()
  {
    return existAfter;
  }

  /**
   * Sets the job of the version (its existAfter).
   */
  public void setTimestamp(String timestamp)
  {
    this.existAfter = timestamp;
  }

  /**
   * The job of the full version a delta or incremental version rests on; a full version's own.
   */
  public String getBaseJob()
  {
    String base = header.get("baseJob");
    return base != null ? base : existAfter;
  }

  public void setBaseJob(String baseJob)
  {
    setHeader("baseJob", baseJob);
  }

  public boolean hasDeltaData()
  {
    return isDelta() || isIncremental() || isDeltaLink() || isIncrementalLink();
  }

  public boolean hasBlockData()
  {
    return isBlockFile() || !blocks.isEmpty();
  }

  /**
   * The file's time of last change (ms), from its header.
   */
  public long getModifiedTime()
  {
    String t = header.get("modifiedTime");
    return t == null ? 0L : Long.parseLong(t);
  }

  /** As getModifiedTime (the form the file tasks compare with a local file's time). */
  public long getLastModified()
  {
    return getModifiedTime();
  }

  public void setModifiedTime(long time)
  {
    setHeader("modifiedTime", Long.toString(time));
  }

  public String getCreateTime()
  {
    return header.get("createTime");
  }

  public void setCreateTime(String time)
  {
    setHeader("createTime", time);
  }

  /**
   * Where the data of the entry lies on the destination.
   */
  public String getCloudPath()
  {
    return dataPath;
  }

  public void setNewEntry(boolean newEntry)
  {
    setHeader("newEntry", newEntry ? "true" : null);
  }

  public BackupFileEntry copy()
  {
    return new BackupFileEntry(this);
  }

  public long getChecksum()
  {
    return checksum;
  }

  public List getBlocks()
  {
    return blocks;
  }

  public int getSeq()
  {
    return seq;
  }

  public long getOffset()
  {
    return offset;
  }

  public long getLength()
  {
    return length;
  }

  public String getInJob()
  {
    return inJob;
  }

  public void setInJob(String inJob)
  {
    this.inJob = inJob;
  }

  public void setPath(String path)
  {
    this.path = path;
  }

  public String getFileType()
  {
    return fileType;
  }

  public void setFileType(String fileType)
  {
    this.fileType = fileType;
  }

  public String getExistAfter()
  {
    return existAfter;
  }

  public void setExistAfter(String existAfter)
  {
    this.existAfter = existAfter;
  }

  public String getExistBefore()
  {
    return existBefore;
  }

  public void setExistBefore(String existBefore)
  {
    this.existBefore = existBefore == null ? "" : existBefore;
  }

  public int getFileId()
  {
    return fileId;
  }

  public void setFileId(int fileId)
  {
    this.fileId = fileId;
  }

  public int getParentId()
  {
    return parentId;
  }

  public void setParentId(int parentId)
  {
    this.parentId = parentId;
  }

  private EntryType kind()
  {
    return EntryType.parse(fileType);
  }

  /**
   * The file type code of the entry a link points at, or null when this is no link.
   */
  private String linkTargetType()
  {
    if (!isLink())
    {
      return null;
    }
    try
    {
      return LinkRef.parse(link).getType();
    }
    catch (LinkParseException e)
    {
      return null;
    }
  }

  public boolean isFull()
  {
    return kind() == EntryType.FILE;
  }

  public boolean isRegular()
  {
    return kind() == EntryType.FILE;
  }

  public boolean isIncremental()
  {
    return kind() == EntryType.INCREMENTAL;
  }

  public boolean isDelta()
  {
    return kind() == EntryType.DELTA;
  }

  public boolean isChecksum()
  {
    return kind() == EntryType.CHECKSUM;
  }

  public boolean isDeltaConfig()
  {
    return kind() == EntryType.DELTA_CONFIG_FILE;
  }

  public boolean isLink()
  {
    return kind().isLinkType();
  }

  public boolean isFullLink()
  {
    return EntryType.FILE.getCode().equals(linkTargetType());
  }

  public boolean isRegularLink()
  {
    return isFullLink();
  }

  public boolean isIncrementalLink()
  {
    return EntryType.INCREMENTAL.getCode().equals(linkTargetType());
  }

  public boolean isDeltaLink()
  {
    return EntryType.DELTA.getCode().equals(linkTargetType());
  }

  /**
   * A symbolic link of the source: an entry that records a link target of its own.
   */
  public boolean isSoftLink()
  {
    String target = header.get("symLink");
    return target != null && target.length() > 0;
  }

  /**
   * A directory entry left where a folder was moved away from, naming where it went.
   */
  public boolean isMovedMarker()
  {
    return movedTo != null && movedTo.length() > 0;
  }

  public String getMovedTo()
  {
    return movedTo;
  }

  public void setMovedTo(String movedTo)
  {
    this.movedTo = movedTo == null ? "" : movedTo;
  }

  /**
   * A version that exists in its job: not moved away and not deleted.
   */
  public boolean isActive()
  {
    return !NEVER.equals(existAfter) && existBefore.length() == 0;
  }

  public boolean isComplete()
  {
    return complete;
  }

  public void setComplete(boolean complete)
  {
    this.complete = complete;
  }

  public boolean isTemporary()
  {
    return temporary;
  }

  public void setTemporary(boolean temporary)
  {
    this.temporary = temporary;
  }

  public boolean isVerified()
  {
    return verified;
  }

  public void setVerified(boolean verified)
  {
    this.verified = verified;
  }

  /**
   * Whether a read that ends short of the size the file had when opened is told of: for a file's
   * data, not a directory's or a link's.
   */
  public boolean isSizeCheckEnabled()
  {
    return !isDirectory() && !isLink();
  }

  /**
   * An entry whose data is kept in a block of the block store.
   */
  public boolean isBlockFile()
  {
    return !hasNoData(mode);
  }

  public void setMode(byte mode)
  {
    this.mode = mode;
  }

  /**
   * An entry whose parent is the root of the index (a top-level path).
   */
  public boolean isLinkedToRoot()
  {
    String parent = parentOf(path);
    return parent == null || parentOf(parent) == null;
  }

  public int getNumDeltaMade()
  {
    return numDeltaMade;
  }

  public void setNumDeltaMade(int numDeltaMade)
  {
    this.numDeltaMade = numDeltaMade;
  }

  /**
   * Sets the delta count from its text; null and empty leave it as it is.
   */
  public void setNumDeltaMadeText(String text)
  {
    if (text != null && text.length() > 0)
    {
      numDeltaMade = Integer.parseInt(text.trim());
    }
  }

  public long getFileSize()
  {
    return fileSize;
  }

  public void setFileSize(long fileSize)
  {
    this.fileSize = fileSize;
  }

  public void setFileLength(long fileLength)
  {
    this.fileSize = fileLength;
  }

  public void setLength(long length)
  {
    this.length = length;
  }

  /**
   * The bytes the entry's data takes in storage.
   */
  public long getStoredLength()
  {
    return length;
  }

  public long getStartTime()
  {
    return startTime;
  }

  public void setStartTime(long startTime)
  {
    this.startTime = startTime;
  }

  public long getEndTime()
  {
    return endTime;
  }

  public void setEndTime(long endTime)
  {
    this.endTime = endTime;
  }

  public int getBlockOffset()
  {
    return blockOffset;
  }

  public void setBlockOffset(int blockOffset)
  {
    this.blockOffset = blockOffset;
  }

  public void setBlockLength(int blockLength)
  {
    this.blockLength = blockLength;
  }

  public void setBlockLength(long blockLength)
  {
    this.blockLength = (int)blockLength;
  }

  public List getBlockList()
  {
    return blockList;
  }

  public void setBlockList(List blockList)
  {
    this.blockList = blockList;
  }

  /**
   * Where the entry's data lies on the storage (a file of its own or a shared block).
   */
  public String getDataPath()
  {
    return dataPath;
  }

  public void setDataPath(String dataPath)
  {
    this.dataPath = dataPath;
  }

  /**
   * The entry's path as the backup set's side names it.
   */
  public String getServerPath()
  {
    return serverPath;
  }

  public void setServerPath(String serverPath)
  {
    this.serverPath = serverPath;
  }

  /**
   * Where the entry's data lies on its storage, as a file path; null for an entry without data.
   */
  public File getServerFile()
  {
    return dataPath == null ? null : new File(dataPath);
  }

  public void setHashedPath(String hashedPath)
  {
    this.hashedPath = hashedPath;
  }

  public String getSignature()
  {
    return signature;
  }

  public void setSignature(String signature)
  {
    this.signature = signature;
  }

  public String getAttributes()
  {
    return attributes;
  }

  public void setAttributes(String attributes)
  {
    this.attributes = attributes;
  }

  public void setDisplayTime(String displayTime)
  {
    this.displayTime = displayTime;
  }

  public EntryOwner getOwner()
  {
    return owner;
  }

  public void setOwner(EntryOwner owner)
  {
    this.owner = owner;
  }

  public String getLink()
  {
    return link;
  }

  public void setLink(LinkRef ref)
  {
    this.link = ref == null ? "" : ref.toString();
  }

  /**
   * Makes this version a link to target's data (kept in target's job): a link of the kind of
   * target's type. A target with this entry's file id is this entry: nothing changes.
   */
  public void linkTo(BackupFileEntry target)
  {
    if (target.getFileId() >= 0 && target.getFileId() == fileId)
    {
      // the target stands for this very entry, whose data is its own
      return;
    }
    EntryType linkType = target.isChecksum() ? EntryType.LINK_CHECKSUM : target.isDeltaConfig() ? EntryType.LINK_DELTA_CONFIG_FILE : EntryType.LINK;
    String targetType = target.getFileType();
    LinkRef ref;
    try
    {
      ref = target.isLink() ? LinkRef.parse(target.getLink()) : new LinkRef(target.getInJob(), target.getExistAfter(), target.getPath(), targetType, false);
    }
    catch (LinkParseException e)
    {
      throw new IllegalStateException("Link of " + target.getPath() + " cannot be read: " + target.getLink(), e);
    }
    setFileType(linkType.getCode());
    setLink(ref);
  }

  public String getReverseLinks()
  {
    return reverseLinks;
  }

  public boolean hasReverseLink()
  {
    return reverseLinks != null && reverseLinks.length() > 0;
  }

  /**
   * Replaces the reverse links by one link text ("" for none); a text that is no link list is
   * refused.
   */
  public void setReverseLink(String text) throws LinkParseException
  {
    ReverseLinkList.parse(text);
    this.reverseLinks = text == null ? "" : text;
  }

  public void setReverseLinks(ArrayList refs)
  {
    this.reverseLinks = ReverseLinkList.format(refs);
  }

  public void addReverseLink(LinkRef ref) throws LinkParseException
  {
    ArrayList refs = ReverseLinkList.parse(reverseLinks);
    refs.add(ref);
    this.reverseLinks = ReverseLinkList.format(refs);
  }

  private void setHeader(String name, String value)
  {
    if (value == null)
    {
      header.remove(name);
    }
    else
    {
      header.put(name, value);
    }
  }

  public String getHeader(String name)
  {
    return header.get(name);
  }

  public void setType(String type) { setHeader("type", type); }
  public void setCompressedSize(String size) { setHeader("compressedSize", size); }
  public void setDelta(String delta) { setHeader("delta", delta); }
  /** The CRC32 of the whole data of a version stored as an in-file delta (its checksum is the delta's). */
  public void setBfsChecksum(String crc) { setHeader("bfsChecksum", crc); }
  public String getBfsChecksum() { return getHeader("bfsChecksum"); }
  public void setEncrypted(String encrypted) { setHeader("encrypted", encrypted); }
  public void setCompact(String compact) { setHeader("compact", compact); }
  public void setStartTimestamp(String timestamp) { setHeader("startTimestamp", timestamp); }
  public void setEndTimestamp(String timestamp) { setHeader("endTimestamp", timestamp); }
  public void setServer(String server) { setHeader("server", server); }
  public void setInode(String inode) { setHeader("inode", inode); }
  public void setUid(String uid) { setHeader("uid", uid); }
  public void setGid(String gid) { setHeader("gid", gid); }
  public void setDeviceId(String deviceId) { setHeader("deviceId", deviceId); }
  public void setAcl(String acl) { setHeader("acl", acl); }
  public void setSymLink(String symLink) { setHeader("symLink", symLink); }
  public void setMtimeSec(String sec) { setHeader("mtimeSec", sec); }
  public void setMtimeNSec(String nsec) { setHeader("mtimeNSec", nsec); }
  public void setCtimeSec(String sec) { setHeader("ctimeSec", sec); }
  public void setCtimeNSec(String nsec) { setHeader("ctimeNSec", nsec); }
  public void setLinkedTo(String linkedTo) { setHeader("linkedTo", linkedTo); }
  public void setHardLink(byte hardLink) { setHeader("hardLink", Byte.toString(hardLink)); }
  public void setMigrated(byte migrated) { setHeader("migrated", Byte.toString(migrated)); }

  /**
   * Sets the size from its text; null and empty leave it as it is.
   */
  public void setSize(String size)
  {
    if (size != null && size.length() > 0)
    {
      fileSize = Long.parseLong(size.trim());
    }
  }

  /**
   * Sets the checksum from its text; null and empty leave it as it is.
   */
  public void setChecksum(String checksum)
  {
    if (checksum != null && checksum.length() > 0)
    {
      this.checksum = Long.parseLong(checksum.trim());
    }
  }

  public void setChecksum(long checksum)
  {
    this.checksum = checksum;
  }

  /**
   * The index key of this version: its set, path, type and job.
   */
  public String getKey()
  {
    return inJob + "|" + path + "|" + fileType + "|" + existAfter;
  }

  public String getIdentifier()
  {
    return getKey();
  }

  /**
   * What makes a stored version differ from another: type, job, size, checksum and link.
   */
  public String getCriticalInfo()
  {
    return fileType + "," + existAfter + "," + fileSize + "," + checksum + "," + link;
  }

  public String describe(CloudBasic owner)
  {
    return "Job=" + inJob + " Path=" + path + " Type=" + fileType + " ExistAfter=" + existAfter + (existBefore.length() > 0 ? " ExistBefore=" + existBefore : "") + (owner == null ? "" : " BackupSet=" + owner.getBackupSetName());
  }

  public String toString()
  {
    return describe(null);
  }

  /**
   * The entry as text (Java properties), as the index stores it.
   */
  public String toText()
  {
    Properties p = new Properties();
    p.putAll(header);
    p.setProperty(".path", path);
    p.setProperty(".permission", permission == null ? "" : permission);
    p.setProperty(".mode", Byte.toString(mode));
    p.setProperty(".type", Byte.toString(type));
    p.setProperty(".checksum", Long.toString(checksum));
    p.setProperty(".seq", Integer.toString(seq));
    p.setProperty(".offset", Long.toString(offset));
    p.setProperty(".length", Long.toString(length));
    p.setProperty(".inJob", inJob);
    p.setProperty(".fileType", fileType == null ? "" : fileType);
    p.setProperty(".existAfter", existAfter);
    p.setProperty(".existBefore", existBefore);
    p.setProperty(".fileId", Integer.toString(fileId));
    p.setProperty(".parentId", Integer.toString(parentId));
    p.setProperty(".link", link);
    p.setProperty(".reverseLinks", reverseLinks);
    p.setProperty(".complete", Boolean.toString(complete));
    p.setProperty(".temporary", Boolean.toString(temporary));
    p.setProperty(".verified", Boolean.toString(verified));
    p.setProperty(".numDeltaMade", Integer.toString(numDeltaMade));
    p.setProperty(".fileSize", Long.toString(fileSize));
    p.setProperty(".startTime", Long.toString(startTime));
    p.setProperty(".endTime", Long.toString(endTime));
    p.setProperty(".blockOffset", Integer.toString(blockOffset));
    p.setProperty(".blockLength", Integer.toString(blockLength));
    p.setProperty(".movedTo", movedTo);
    if (serverPath != null) p.setProperty(".serverPath", serverPath);
    if (dataPath != null) p.setProperty(".dataPath", dataPath);
    if (hashedPath != null) p.setProperty(".hashedPath", hashedPath);
    if (signature != null) p.setProperty(".signature", signature);
    if (attributes != null) p.setProperty(".attributes", attributes);
    StringBuilder blocksText = new StringBuilder();
    for (Iterator it = blockList.iterator(); it.hasNext();)
    {
      blocksText.append(blocksText.length() > 0 ? "," : "").append(it.next());
    }
    p.setProperty(".blockList", blocksText.toString());
    StringBuilder chunksText = new StringBuilder();
    for (Iterator it = blocks.iterator(); it.hasNext();)
    {
      Chunk c = (Chunk)it.next();
      chunksText.append(chunksText.length() > 0 ? "," : "").append(c.getLength());
      if (c instanceof LengthChunk) chunksText.append(':').append(((LengthChunk)c).getChecksum());
    }
    p.setProperty(".blocks", chunksText.toString());
    StringWriter w = new StringWriter();
    try
    {
      p.store(w, null);
    }
    catch (IOException e)
    {
      throw new IllegalStateException(e);
    }
    return w.toString();
  }

  /**
   * The entry that toText wrote.
   */
  public static BackupFileEntry fromText(String text)
  {
    Properties p = new Properties();
    try
    {
      p.load(new StringReader(text));
    }
    catch (IOException e)
    {
      throw new IllegalArgumentException(e);
    }
    BackupFileEntry bf = new BackupFileEntry(p.getProperty(".path"), p.getProperty(".permission"), Byte.parseByte(p.getProperty(".mode")), Byte.parseByte(p.getProperty(".type")), Long.parseLong(p.getProperty(".checksum")), new ArrayList(), Integer.parseInt(p.getProperty(".seq")), Long.parseLong(p.getProperty(".offset")), Long.parseLong(p.getProperty(".length")));
    bf.inJob = p.getProperty(".inJob");
    bf.fileType = p.getProperty(".fileType");
    bf.existAfter = p.getProperty(".existAfter");
    bf.existBefore = p.getProperty(".existBefore");
    bf.fileId = Integer.parseInt(p.getProperty(".fileId"));
    bf.parentId = Integer.parseInt(p.getProperty(".parentId"));
    bf.link = p.getProperty(".link");
    bf.reverseLinks = p.getProperty(".reverseLinks");
    bf.complete = Boolean.parseBoolean(p.getProperty(".complete"));
    bf.temporary = Boolean.parseBoolean(p.getProperty(".temporary"));
    bf.verified = Boolean.parseBoolean(p.getProperty(".verified"));
    bf.numDeltaMade = Integer.parseInt(p.getProperty(".numDeltaMade"));
    bf.fileSize = Long.parseLong(p.getProperty(".fileSize"));
    bf.startTime = Long.parseLong(p.getProperty(".startTime"));
    bf.endTime = Long.parseLong(p.getProperty(".endTime"));
    bf.blockOffset = Integer.parseInt(p.getProperty(".blockOffset"));
    bf.blockLength = Integer.parseInt(p.getProperty(".blockLength"));
    bf.movedTo = p.getProperty(".movedTo");
    bf.serverPath = p.getProperty(".serverPath");
    bf.dataPath = p.getProperty(".dataPath");
    bf.hashedPath = p.getProperty(".hashedPath");
    bf.signature = p.getProperty(".signature");
    bf.attributes = p.getProperty(".attributes");
    String blocksText = p.getProperty(".blockList");
    if (blocksText.length() > 0)
    {
      for (String b : blocksText.split(","))
      {
        bf.blockList.add(b);
      }
    }
    String chunksText = p.getProperty(".blocks", "");
    if (chunksText.length() > 0)
    {
      for (String c : chunksText.split(","))
      {
        String[] lc = c.split(":");
        bf.blocks.add(lc.length > 1 ? new LengthChunk(Long.parseLong(lc[0]), Long.parseLong(lc[1])) : new Chunk(Long.parseLong(lc[0])));
      }
    }
    for (Map.Entry<Object, Object> e : p.entrySet())
    {
      String k = (String)e.getKey();
      if (!k.startsWith("."))
      {
        bf.header.put(k, (String)e.getValue());
      }
    }
    return bf;
  }
}
