/*
 * Extends a file attribute with a relative path, a reference count and a key name derived from the
 * path, for entries listed from Aliyun storage. Every constructor that takes a path chains to one
 * of the two full-argument constructors, which compute the name with toKeyName. The copy
 * constructors take the path and count from another instance. parseBytes and writeTo extend the
 * parent's binary form by appending the path and then the count, so both must keep that order.
 * Entries sort by key name first and then by the parent's comparison.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.ByteUtil;
import com.ixdaria.afc.util.StringUtil;

import java.io.UnsupportedEncodingException;

public class AliyunFileAttribute extends CloudFileAttribute {
	private String path;
	private int refCount;
	/**
	 * Stays empty only with the no-argument constructor. writeTo does not store the name, and
	 * parseBytes does not rebuild it.
	 */
	private String name="";

	public AliyunFileAttribute() {
		super();
	}

	public AliyunFileAttribute(String relativePath, String fileName, FileType type, long lastModified, long originalSize, int perm) {
		this(relativePath, 0, fileName, type, lastModified, originalSize, perm);
	}

	public AliyunFileAttribute(String relativePath, int refCount, String fileName, FileType type, long lastModified, long originalSize, int perm) {
		super(fileName, type, lastModified, originalSize, perm);
		this.path = relativePath;
		this.refCount = refCount;
		this.name = toKeyName(this.path);
	}

	public AliyunFileAttribute(String relativePath, int refCount, String fileName, FileType type, long lastModified, long originalSize, int perm,
			ExtType extType, ExtPermission extPerm, boolean isHidden, boolean isEncrypted) {
		super(fileName, type, lastModified, originalSize, perm, extType, extPerm, isHidden, isEncrypted);
		this.path = relativePath;
		this.refCount = refCount;
		this.name = toKeyName(this.path);
	}

	/**
	 * Copies the file name, path and count and rebuilds the name from the path.
	 */
	public AliyunFileAttribute(AliyunFileAttribute file) {
		this(file.getFileName(), file);
	}

	public AliyunFileAttribute(String fileName, AliyunFileAttribute file) {
		this(file.getPath(),file.getRefCount(),fileName,file);
	}

	public AliyunFileAttribute(String path, String fileName, FileAttribute original) {
		this(path, 0, fileName, original);
	}

	/**
	 * Copies type, times, size, permissions and extended flags from the original, under the given
	 * path, count and file name.
	 */
	public AliyunFileAttribute(String path, int refCount, String fileName, FileAttribute original) {
		this(path, refCount, fileName,
				original.getType(), original.getLastModified(), original.getOriginalSize(), original.getPermission(),
				original.getExtType(), original.getExtPermission(), original.isHidden(), original.isEncrypted());
	}

	public String getPath() {
		return this.path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getRefCount() {
		return this.refCount;
	}

	public synchronized void acquire() {
		this.refCount++;
	}

	/**
	 * Releasing at zero does nothing, so the count never goes below zero.
	 */
	public synchronized void release() {
		if (this.refCount > 0) {
			this.refCount--;
		}
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int parseBytes(byte byte_arr[], int offset, int max_elem) {
		// Reads the parent's fields first; the offset it returns is where the path starts.
		offset = super.parseBytes(byte_arr, offset, max_elem);

		try {
			StringBuffer s = new StringBuffer(1024);
			offset = StringUtil.readString(byte_arr, offset, true, "UTF8", s);
			this.path = s.toString();
			// readInt returns the value, not a new offset, so the 4 bytes of the int are skipped
			// by hand on the next line.
			this.refCount = ByteUtil.readInt(byte_arr, offset, true);
			offset += 4;
		} catch (UnsupportedEncodingException e) {
			// Java must support UTF-8, so this branch is not expected to run.
			throw new RuntimeException("[AliyunFileAttribute.parseBytes] " +
					"Unexpected UnsupportedEncodingException", e);
		}
		return offset;
	}

	@Override
	public int writeTo(ByteArrayWriter ba) {
		// Writes in the order parseBytes reads: parent fields, then path, then count. The return
		// value is the writer's total length.
		super.writeTo(ba);
		ba.writeString(this.path);
		ba.writeInt(this.refCount);
		return ba.getLength();
	}

	@Override
	public Object copy() {
		// The copy goes through the full constructor, so its name is recomputed from the path, and
		// a name set with setName is not carried over.
		return new AliyunFileAttribute(this.path, this.refCount,
				this.fileName, this.type, this.lastModified, this.originalSize,
				this.permission, this.extType, this.extPermission, this.hidden, this.encrypted);
	}

	/**
	 * A null name sorts before any non-null name. For "a/b" against "a/c", the name comparison
	 * gives a negative result. Only when both names are equal or both are null does the parent's
	 * comparison decide.
	 */
	public int compareToFile(AliyunFileAttribute file) {
		int ret = 0;
		if ((this.name != null) && (file.getName() != null)) {
			ret = this.name.compareTo(file.getName());
		} else if ((this.name == null) && (file.getName() != null)) {
			ret = -1;
		} else if ((this.name != null) && (file.getName() == null)) {
			ret = 1;
		}
		if (ret != 0) {
			return ret;
		}

		return super.compareEntry((FileAttribute)file);
	}

	@Override
	public int compareEntry(FileAttribute entry) {
		// A non-Aliyun entry fails the cast with a ClassCastException.
		return compareToFile((AliyunFileAttribute)entry);
	}

	@Override
	public int compareTo(final Object obj) {
		return compareToFile((AliyunFileAttribute)obj);
	}
}
