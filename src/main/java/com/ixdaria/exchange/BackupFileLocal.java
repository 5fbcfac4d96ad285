/*
 * Record for one local file-system item in a backup. On top of the base record it keeps a source
 * path, a destination path, a key and parent key, and flags for deleted, read-only, linked,
 * encrypted and temporary, plus a delta type, link target and encoded name. write appends these
 * fields after the base fields, and parse reads them back in the same fixed order, so the two must
 * change together. The copy constructor, copyFrom and copy each duplicate every local field, and
 * getTypeCode turns the base class's type checks into short codes.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.ByteUtil;
import com.ixdaria.afc.util.StringUtil;

import java.io.File;
import java.io.IOException;

public class BackupFileLocal extends BackupFileBase
{
	private String path = "";
	private String destPath = "";
	private boolean temporary = false;
	/**
	 * "ROOT_KEY" stays when a constructor receives an empty key or parent key.
	 */
	private String key = "ROOT_KEY";
	private String parentKey = "ROOT_KEY";
	private boolean deleted = false;
	private DeltaType deltaType = DeltaType.UNKNOWN;
	private boolean readOnly = false;
	private boolean linked = false;
	private String linkTarget = "";
	private boolean encrypted = false;
	private String encodedName = "";

	public BackupFileLocal()
	{
	}
	
	// Copy everything from the parent.
	public BackupFileLocal(BackupFileBase bfb)
	{
		super(bfb);
	}

	/**
	 * Delegates with type -1, empty key and parent key so the defaults stay, deleted -1 so the
	 * flag is false, checksum -1 and an empty encoded name.
	 */
	public BackupFileLocal(String item, String path, String aclSource, String adsName, long adsSize, String vatSignature, boolean encrypted, String encKey, long iSize, long modified, String proposed, int readable, int writable, String sSeal, String created, String visible, String archive, String binary, String system, String temporary, String driveType, String dataSourceRoot, String dataSourceRootType, String dataSourceRootReachable, String signature, String delta, String file, String link)
	{
		this(item, path, aclSource, adsName, adsSize, vatSignature, encrypted, encKey, iSize, modified, proposed, readable, writable, sSeal, created, visible, archive, binary,
				system, temporary, driveType, dataSourceRoot, dataSourceRootType, dataSourceRootReachable, signature, delta, file, (byte) -1, "", "", (byte) -1, link, -1, "");
	}

	public BackupFileLocal(String item, String path, String aclSource, String adsName, long adsSize, String vatSignature, boolean encrypted, String encKey, long iSize, long modified, String proposed, int readable, int writable, String sSeal, String created, String visible, String archive, String binary, String system, String temporary, String driveType, String dataSourceRoot, String dataSourceRootType, String dataSourceRootReachable, String signature, String delta, String file, byte type, String key, String parentKey, byte deleted, String sLinkTarget, long iCheckSum, String sEncodedName)
	{
		super(null, item, path, aclSource, adsName, adsSize, vatSignature, encrypted, encKey, iSize, modified, proposed, readable, writable, sSeal, created, visible, archive, binary, system, temporary, driveType, dataSourceRoot, dataSourceRootType, dataSourceRootReachable, signature, System.currentTimeMillis(), 0, -1, false, -1, delta, "", 0, true, false, 0, false, "", "", "", "", null, type, key,
				parentKey, deleted, "", "-1", iCheckSum, sEncodedName);
		// The path argument goes to the base record, while the file argument becomes this local
		// path, which getFile and getPath return.
		this.path = file;
		this.linkTarget = sLinkTarget;
		this.encrypted = encrypted;
		this.encodedName = sEncodedName;
		// Only a positive byte marks the item deleted, so the -1 passed by the shorter constructor
		// means false.
		this.deleted = deleted > 0;
		if (!"".equals(key))
			this.key = key;
		if (!"".equals(parentKey))
			this.parentKey = parentKey;
	}

	/**
	 * Copy everything from the parent.
	 *
	 */
	public BackupFileLocal(BackupFileLocal bfw)
	{
		super(bfw);
		path = bfw.path;
		destPath = bfw.destPath;
		temporary = bfw.temporary;
		key = bfw.key;
		parentKey = bfw.parentKey;
		deleted = bfw.deleted;
		deltaType = bfw.deltaType;
		readOnly = bfw.readOnly;
		linked = bfw.linked;
		linkTarget = bfw.linkTarget;
		encrypted = bfw.encrypted;
		encodedName = bfw.encodedName;
	}

	public void setDestPath(String sDestPath)
	{
		destPath = sDestPath;
	}

	/**
	 * Returns null when the destination path is null or empty, so callers must check before use.
	 */
	public File getDestFile()
	{
		if(destPath != null && !"".equals(destPath))
		{
			return new File(destPath);
		}
		return null;
	}

	/**
	 * The local fields follow the base fields in exactly the order parse reads them. The return
	 * value is the writer's total size after this record. The delta type is stored as its ordinal
	 * byte.
	 */
	public int write(DataWriter dw) throws ParseException
	{
		super.write(dw);
		dw.write(path);
		dw.write(destPath);
		dw.write(temporary);
		dw.write(key);
		dw.write(parentKey);
		dw.write(deleted);
		dw.write((byte)deltaType.ordinal());
		dw.write(readOnly);
		dw.write(linked);
		dw.write(linkTarget);
		dw.write(encrypted);
		dw.write(encodedName);
		return dw.size();
	}

	/**
	 * i is the start offset and j the length. The method returns the index just past the last byte
	 * read, so a caller can parse the next record from there. Each boolean takes exactly one byte,
	 * which is why k is bumped by one.
	 */
	public int parse(byte[] ab, int i, int j)
	{
		StringBuffer sbuf = new StringBuffer(1024);
		int k = i;
		try
		{
			k = super.parse(ab, i, j);
			k = StringUtil.readString(ab, k, true, "UTF8", sbuf);
			path = sbuf.toString();

			k = StringUtil.readString(ab, k, true, "UTF8", sbuf);
			destPath = sbuf.toString();

			temporary = ByteUtil.toBoolean(ab, k++);
			k = StringUtil.readString(ab, k, true, "UTF8", sbuf);
			key = sbuf.toString();
			k = StringUtil.readString(ab, k, true, "UTF8", sbuf);
			parentKey = sbuf.toString();
			deleted = ByteUtil.toBoolean(ab, k++);
			// Turns the stored ordinal back into a constant, so it depends on DeltaType keeping
			// its constant order.
			deltaType = DeltaType.VALUES[(int) ab[k++]];
			readOnly = ByteUtil.toBoolean(ab, k++);
			linked = ByteUtil.toBoolean(ab, k++);
			k = StringUtil.readString(ab, k, true, "UTF8", sbuf);
			linkTarget = sbuf.toString();
			encrypted = ByteUtil.toBoolean(ab, k++);
			k = StringUtil.readString(ab, k, true, "UTF8", sbuf);
			encodedName = sbuf.toString();

			// Guards against reading past the slice. For example, with i=10 and j=100, an index of
			// 115 throws. The catch below then wraps this exception again.
			if (k > (j + i))
				throw new ParseException("[BackupFileLocal.parse] iIdx=" + k + " > iLength+iOffset=" + (j + i));
			return k;
		}
		catch (Exception exception)
		{
			// Any failure becomes a ParseException that keeps the original as its cause.
			// sneakyThrow lets that exception leave a method that declares no checked exceptions.
			ParseException e = new ParseException("[BackupFileLocal.parse] Error='" + exception.getMessage() + "'");
			e.initCause(exception);
			throw sneakyThrow(e);
		}

	}

	public Object clone()
	{
		return copy();
	}

	/**
	 * Builds a new record through the copy constructor, so the clone shares no mutable state with
	 * this record other than what the base copy shares.
	 */
	public Object copy()
	{
		try
		{
			if (false)
			{
				throw (IOException) null;
			}
			BackupFileLocal bw = new BackupFileLocal(this);
			return bw;
		}
		catch (IOException e)
		{
			RuntimeException re = new RuntimeException("[BackupFileLocal.clone][IOException] Error='" + e.getMessage() + "'");
			re.initCause(e);

			throw re;
		}
	}

	public File getFile()
	{
		return new File(path);
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String sPath)
	{
		path = sPath;
	}

	public void markDeleted()
	{
		deleted = true;
	}

	public boolean isDeleted()
	{
		return deleted;
	}

	public String toString()
	{
		return "[BackupFileLocal] " + getName() + " Type=" + getType() + " FileSystemObjectType=" + getFileSystemObjectType();
	}

	/**
	 * Stores the absolute form, so a relative File is resolved against the current working
	 * directory.
	 */
	public void setPath(File newPath)
	{
		this.setPath(newPath.getAbsolutePath());
	}

	public DeltaType getDeltaType()
	{
		return deltaType;
	}

	public void setDeltaType(DeltaType deltaType)
	{
		this.deltaType = deltaType;
	}

	/**
	 * Changes this record in place, using the same field set as the copy constructor. A new local
	 * field must be added here, there, and in write and parse.
	 */
	public void copyFrom(BackupFileLocal source)
	{
		super.copyFrom(source);
		path = source.path;
		destPath = source.destPath;
		temporary = source.temporary;
		key = source.key;
		parentKey = source.parentKey;
		deleted = source.deleted;
		deltaType = source.deltaType;
		readOnly = source.readOnly;
		linked = source.linked;
		linkTarget = source.linkTarget;
		encrypted = source.encrypted;
		encodedName = source.encodedName;
	}

	/**
	 * return if the given file type is a special type.
	 * 
	 * @param byType byte
	 * @return boolean
	 *
	 */
	public static boolean isSpecialType(byte byType)
	{
		// Only the value 19 counts as special.
		if(19 == byType)
		{
			return true;
		}
		return false;
	}

	/**
	 * return if current file is a link type file.
	 * 
	 * @return boolean
	 */
	public boolean isLinked()
	{
		return linked;
	}

	/**
	 * return link target.
	 * 
	 * @return String. the link target of current file
	 */
	public String getLinkTarget()
	{
		return linkTarget;
	}

	/**
	 * The checks run in order, so a link directory returns "LD" before the plain directory check
	 * could return "D". Anything that matches no check is "F".
	 */
	public String getTypeCode()
	{
		if(isLinkDirectory())
		{
			return "LD";
		}

		if(isLinkFile())
		{
			return "LF";
		}

		if(isDirectory())
		{
			return "D";
		}
		
		if(isCustomizedBlockFile())
		{
			return "C";
		}

		if(isDeltaCdpFile())
		{
			return "DC";
		}
		else
		{
			return "F";
		}
	}

	/**
	 * return if current file is encrypted.
	 * 
	 * @return boolean
	 *
	 */
	public boolean isEncrypted()
	{
		return encrypted;
	}

	/**
	 * return encoded name of current file.
	 * 
	 * @return String
	 *
	 */
	public String getEncodedName()
	{
		return encodedName;
	}

	public void setEncodedName(String sEncodedName)
	{
		encodedName = sEncodedName;
	}

	// Throws the given exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
	
}
