/*
 * Adds the raw file-type byte to BackupFileKey and includes it in toString; the byte plays no part
 * in ordering, hashing or equality. Copies come from BackupFileKey.copy, so they are plain
 * BackupFileKey instances without byType.
 */
package com.ixdaria.backup;

public class TypedBackupFileKey extends BackupFileKey
{
	public TypedBackupFileKey(String sHashstr, BackupFileEntry fi)
	{
		super(sHashstr, fi);
		// Set after super() because the parent constructor leaves byType unset.
		this.byType = fi.getFileType();
	}

  public byte getByType()
  {
    return byType;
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
			   ", byType=" + byType +
			   '}';
	}

	@Override
	public KeyRecord copyRecord()
	{
		return super.duplicate();
	}

	@Override
	public int compareTo(Object o)
	{
		// The cast means a plain BackupFileKey argument throws ClassCastException.
		return super.compareKey((TypedBackupFileKey)(o));
	}

	@Override
	public BaseKey copyBaseKey()
	{
		return super.copy();
	}

	@Override
	public BaseKey duplicateBaseKey()
	{
		return super.duplicate();
	}

	@Override
	public SortKey copySortKey()
	{
		return super.duplicate();
	}

	@Override
	public int compareSortKey(SortKey other)
	{
		return super.compareKey((TypedBackupFileKey)other);
	}

  @Override
  public Object clone()
  {
    return super.copy();
  }

}
