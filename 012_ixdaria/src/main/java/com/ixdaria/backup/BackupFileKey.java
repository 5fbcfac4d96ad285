/*
 * Builds, serializes, parses and orders keys for backed-up entries. A key is built either from a
 * BackupFileEntry and a job id, or from raw fields. toRecord writes a packed short, three longs
 * and a string, and parseBytes reads that same layout back. compareKey sets the order that equals,
 * hashCode, compareTo and compareSortKey all rely on, and every copy route ends in the copy
 * constructor.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.util.ByteUtil;
import com.ixdaria.afc.util.PathUtil;
import com.ixdaria.afc.util.StringUtil;

import java.io.UnsupportedEncodingException;

public class BackupFileKey extends BaseKey implements CheckConstants, KeyRecord
{

  protected EntryType type;  
  protected byte byType;  

	/** Directory hierarchy depth of the file */
	protected short dirLevel;

	/** hashvalue of the full directory path of the file */
	protected long dirHash; 

  /** Name of the file, as a substring of the full file path.
   */
  protected String fileName;
	
	/** Id of the job when the file is backup.*/
	protected long inJob;
  
   public BackupFileKey()
	{
  }

	public BackupFileKey(String sHashstr, BackupFileEntry fi)
	{
		this(BackupFileEntry.parseJobId(sHashstr), fi);
	}

	public BackupFileKey(long inJob, BackupFileEntry fi)
	{
	  this.type = ENTRY_TYPES[fi.getFileType()];
		
		String sFullPath = fi.getFullPath();
		this.fullPath = sFullPath;

		// With no parent, the whole path becomes the name and computeDirHash yields -1. Otherwise
		// only the last component is kept, and the parent survives only as dirHash.
		String sParent = PathUtil.getParent(sFullPath);

		this.dirLevel = (short)countDirLevel(fi.getFullPath());

		this.dirHash = computeDirHash(fi.getFullPath());

	  if (sParent == null) {
		  this.fileName = sFullPath;
	  } else {
		  this.fileName = PathUtil.getName(sFullPath);
	  }

		this.inJob = inJob;

		this.backupByJob = fi.getBackupJob();
	}

	public BackupFileKey(EntryType type, short dirLevel, long dirHash, String fileName, long inJob, long backupByJob)
	{
		this.type = type;
		this.dirLevel = dirLevel;
		this.dirHash = dirHash;
		this.fileName = fileName;
		this.inJob = inJob;
		this.backupByJob = backupByJob;
	}

  /**
   * Copy constructor.
   *
   * @param other another instance.
   */
  protected BackupFileKey(BackupFileKey other)
  {
    // Copies only the six fields that are compared and serialized, so byType and fullPath are not
    // set on the copy.
    this(other.type, other.dirLevel, other.dirHash, other.fileName, other.inJob, other.backupByJob);
  }

  /**
   * Obtain the jobID when backup this file.
   * @return jobID when backup this file.
   */
  public long getInJob()
  {
    return inJob;
  }

  @Override
  public ActionRecord toRecord()
  {
    // Fields are written in the order parseBytes reads them. dirLevel is masked to 11 bits, so
    // only levels 0 to 2047 survive; e.g. ordinal 2 and level 3 pack to (2<<11)|3 = 4099.
    ActionRecord rec = new ActionRecord();
    
    // type ordinal in the upper 5 bits, directory level in the lower 11 bits
    rec.writeShort((short)((type.ordinal()<<11)|(dirLevel&0x07FF)));
    rec.writeLong(dirHash);
    rec.writeString(fileName);
		rec.writeLong(inJob);
		rec.writeLong(backupByJob);

    return rec;
  }

  public EntryType getType()
  {
    return type;
  }
  
  @Override
  public int parseBytes(byte[] arb, int nOff, int nMaxLen)
  {
    // Reads the toRecord layout starting at nOff and returns the offset just past backupByJob;
    // nMaxLen only sizes the name buffer. E.g. u = 4099 gives type index 4099>>>11 = 2 and level
    // 4099&0x7FF = 3.
    try {

			short u = ByteUtil.readShort(arb, nOff);
			nOff += 2;
			this.type = ENTRY_TYPES[u>>>11];
			this.dirLevel = (short)(u&0x7FF);

			this.dirHash = ByteUtil.readLong(arb, nOff);
			nOff += 8;
			StringBuffer sbComp = new StringBuffer(nMaxLen);
			nOff = StringUtil.readString(arb, nOff, sbComp);

			this.fileName = sbComp.toString();

			this.inJob = ByteUtil.readLong(arb, nOff);
			nOff += 8;
	
			this.backupByJob = ByteUtil.readLong(arb, nOff);
			nOff += 8;
	
		}
    catch (java.io.UnsupportedEncodingException e1)
    {
      throw new RuntimeException("[BackupFileKey.parseBytes] Encoding 'UTF8' not supported");
    }
    return nOff;
  }

  public int compareKey(BackupFileKey other)
  {
    int nRet = 0;

		// Keys are ordered by job, then depth, then directories before other types, then parent
		// hash, then name; only after that come the type-specific tie-breaks below.
		if (this.inJob < other.inJob) return -1; else if (this.inJob > other.inJob) return 1;

    if (this.dirLevel < other.dirLevel) return -1; else if (this.dirLevel > other.dirLevel) return 1;

	  if (this.type == EntryType.DIR && other.type != EntryType.DIR) return -1; else if (this.type != EntryType.DIR && other.type == EntryType.DIR) return 1;

		if (this.dirHash < other.dirHash) return -1; else if (this.dirHash > other.dirHash) return 1;

	  nRet = this.fileName.compareTo(other.fileName);
	  if (nRet != 0) return nRet;

	  byte bThis = (byte)this.type.ordinal();
	  boolean bThisDir = isDirType(bThis);
	  byte bOther = (byte)other.type.ordinal();
	  boolean bOtherDir = isDirType(bOther);
	  // When both sides are directory types, backupByJob decides. When only the other side is one,
	  // this key sorts first. Otherwise the type ordinal decides, so 0 means every compared field
	  // matched.
	  if (bThisDir && bOtherDir)
      {
        if (this.backupByJob < other.backupByJob) return -1; else if (this.backupByJob > other.backupByJob) return 1;
      } else {
	      if (bOtherDir) return -1;
	      if (bThisDir) return 1;
	  }

	  if (bThis < bOther) return -1; else if (bThis > bOther) return 1;

    return nRet;
  }

	public BackupFileKey duplicate()
  {

    return copy();
  }

  public BackupFileKey copy()
  {

    return new BackupFileKey(this);
  }
  
  @Override
  public int hashCode()
  {
    // XORs exactly the fields compareKey can tell apart, using backupByJob only for directory
    // types, so keys that compare equal also hash equally. The long result is cut to its low 32
    // bits.
    return (int)(type.ordinal() ^ dirLevel ^ dirHash ^ fileName.hashCode() ^ inJob ^ (isDirType((byte)type.ordinal()) ? backupByJob : 0L));
  }
  
  @Override
  public boolean equals(Object o)
  {
    if(!(o instanceof BackupFileKey)) {
      return false;
    }
    // Equality means compareKey returns 0, so it follows the sort order; null or a
    // non-BackupFileKey gives false.
    return this.compareKey((BackupFileKey)(o)) == 0;
  }

	/**
	 * Compares file names, directories first.
	 * @return -1 if key precedes other; 0 if key equals other
	 */
	public int compareName(BackupFileKey other)
	{
	  if (this.type == EntryType.DIR && other.type != EntryType.DIR) return - 1;
	  if (this.type != EntryType.DIR && other.type == EntryType.DIR) return 1;
	
	  return this.fileName.compareTo(other.fileName);
	}

	/**
	 * Computes the hash of the parent directory path.
	 * @param sFullPath
	 * @return hash of the parent directory, or -1 if there is no parent
	 */
	private static long computeDirHash(String sFullPath)
	{
		String sParent = PathUtil.getParent(sFullPath);
		if (sParent == null) return -1;
			byte[] arbPath;
			try
			{
				arbPath = sParent.getBytes("UTF8");
			}
			catch (java.io.UnsupportedEncodingException e1)
			{
				throw new RuntimeException("[BackupFileKey.init] Encoding 'UTF8' not supported");
			}
			// The parent path's UTF-8 bytes are hashed and then mixed, so all entries in one
			// directory share a dirHash.
			long lPath = StringUtil.hash(arbPath);

			return ByteUtil.mixHash(lPath);
		}

	@Override
	public String toString()
	{
		return "BackupFileKey{" +
			   "bft=" + type +
			   ", shDirLevel=" + dirLevel +
			   ", lDirHash=" + dirHash +
			   ", sFileName='" + fileName + '\'' +
			   ", lInJob=" + inJob +
			   ", lBackupByJob=" + backupByJob +
			   '}';
	}

  @Override
  public BaseKey copyBaseKey()
  {
    return copy();
  }
  
  @Override
  public BaseKey duplicateBaseKey()
  {
    return duplicate();
  }
  
  @Override
  public SortKey copySortKey()
  {
    return duplicate();
   }

  @Override
  public int compareSortKey(SortKey other)
  {
    // The cast means comparing with any other SortKey type throws ClassCastException.
    return compareKey((BackupFileKey)other);
  }

  @Override
  public KeyRecord copyRecord()
  {
    return duplicate();
  }

  @Override
  public int compareTo(Object o)
  {
    return compareKey((BackupFileKey)(o));
  }

  @Override
  public Object clone()
  {
    return copy();
  }
}
