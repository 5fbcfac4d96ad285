/*
 * Write-only random-access handle for a restored file. The constructor opens exactly one backing:
 * a native OS handle, a RandomAccessFile, or an NIO byte channel. Position and write calls go to
 * whichever handle is non-null, checked in the order channel, native handle, RandomAccessFile. The
 * DataOutput-style writers all reduce to write(byte[], int, int), while every read method throws
 * an IOException.
 */
package com.ixdaria.restore;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UTFDataFormatException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import com.ixdaria.afc.io.AbstractRandomAccessFile;
import com.ixdaria.afc.io.WritableFileHandle;
import com.ixdaria.afc.util.ByteUtil;
import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.NativeFileAccess;
import com.ixdaria.afc.util.NativeUtil;

public class RestoreFileHandle extends AbstractRandomAccessFile implements WritableFileHandle {
	private static final String rafModeProperty;

	static {
		// Read once when the class loads, this value only decides whether the constructor looks at
		// the property; the constructor then parses a fresh System.getProperty value.
		rafModeProperty = System.getProperty("CdcRestore.raf.mode");
	}

	private File file;
	/**
	 * Non-zero only while a native handle is open; closeHandle resets it to 0.
	 */
	private long nativeHandle = 0;
	private NativeFileAccess fileManager = null;
	private SeekableByteChannel channel = null;
	private RandomAccessFile raf = null;
	private long position = 0;
	/**
	 * Position the native handle is moved to before closing: the pre-allocation size, or 0 when no
	 * pre-allocation was asked for.
	 */
	private long nativeOffset = 0;

	public RestoreFileHandle(File file, long preAllocSize) throws IOException {
		// Defaults to mode 2, the native handle, with cache strategy 2.
		this(file, 2, 2, preAllocSize);
	}

	/**
	 * Constructor
	 *
	 * @param nMode
	 *            1 - RandomAccessFile, 2 - OS File Handle (Native Code)
	 */
	public RestoreFileHandle(File file, final int nMode, int cacheStrategy, long preAllocSize) throws IOException {
		super();
		int mode = nMode;
		if (file == null) {
			throw new RuntimeException("[RandomAccessFileWriteHandle] File is NULL");
		}
		FileUtil.prepare(file);
		this.file = file;
		// A missing or unparsable property leaves the mode as passed, because parseInt of null or
		// bad text throws and the exception is ignored.
		if (!"".equals(rafModeProperty)) {
			try {
				mode = Integer.parseInt(System.getProperty("CdcRestore.raf.mode"));
			} catch (Throwable t) {
				// Ignored
			}
		}
		// Mode 2 opens a native handle when AppFlags.nativeIoEnabled is set and returns at once;
		// otherwise it falls back to mode 1. Mode 1 uses a read-write RandomAccessFile. Any other
		// value opens an NIO channel that creates the file if needed.
		if (2 == mode) {
			if (AppFlags.nativeIoEnabled) {
				if (fileManager == null) {
					fileManager = NativeUtil.getFileAccess();
				}
				int nDesiredAccess = 0xC0000000;
				int nFlagsAndAttributes = 0x10000000;
				// With no pre-allocation the shorter open is used. Otherwise the size and cache
				// strategy go to the native open, and the size is kept in nativeOffset.
				if (0 == preAllocSize)
					nativeHandle = fileManager.open(file.getAbsolutePath(), nDesiredAccess, nFlagsAndAttributes);
				else {
					nativeHandle = fileManager.open(file.getAbsolutePath(), nDesiredAccess, cacheStrategy,
							nFlagsAndAttributes, preAllocSize);
					nativeOffset = preAllocSize;
				}
				return;
			} else {
				mode = 1;
			}
		}
		if (1 == mode) {
			raf = new RandomAccessFile(file, "rw");
		} else {
			channel = Files.newByteChannel(Paths.get(file.getAbsolutePath()), StandardOpenOption.CREATE,
					StandardOpenOption.READ, StandardOpenOption.WRITE);
		}
	}

	@Override
	public void closeHandle() throws IOException {
		// Each handle is closed and then nulled, so a second call does nothing; the native handle
		// is first moved to nativeOffset.
		if (channel != null) {
			channel.close();
			channel = null;
		}
		if (nativeHandle != 0) {
			fileManager.seek(nativeHandle, nativeOffset);
			fileManager.closeFile(nativeHandle);
			nativeHandle = 0;
		}
		if (raf != null) {
			raf.close();
			raf = null;
		}
	}

	@Override
	public long getPosition() throws IOException {
		// Only the handle the constructor opened is non-null, so these branches pick the same
		// backing that write uses. When all three are null, the handle has been closed.
		if (channel != null) {
			return channel.position();
		} else if (nativeHandle != 0) {
			return fileManager.getFilePosition(nativeHandle);
		} else if (raf != null) {
			return raf.getFilePointer();
		} else {
			throw new RuntimeException("[RandomAccessFileHandle] File handle is not defined");
		}
	}

	@Override
	public void setPosition(long pos) throws IOException {
		if (channel != null) {
			channel.position(pos);
		} else if (nativeHandle != 0) {
			fileManager.seek(nativeHandle, pos);
		} else if (raf != null) {
			raf.seek(pos);
		} else {
			throw new RuntimeException("[RandomAccessFileHandle] File handle is not defined");
		}
		// position is updated here and by write, but getPosition asks the backing handle instead.
		this.position = pos;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		if (channel != null) {
			ByteBuffer buffer = ByteBuffer.wrap(b, off, len);
			channel.write(buffer);
		} else if (nativeHandle != 0) {
			fileManager.write(nativeHandle, b, off, len);
		} else if (raf != null) {
			raf.write(b, off, len);
		} else {
			throw new RuntimeException("[RandomAccessFileHandle] File handle is not defined");
		}
		position += len;
	}

	public static void createWritableRestoreFile(File file) throws IOException {
		// Runs FileUtil.prepare and FileUtil.create on the file without opening a handle; a null
		// file throws.
		if (file == null) {
			throw new RuntimeException("[RandomAccessFileWriteHandle.createWritableRestoreFile] File is NULL");
		}
		FileUtil.prepare(file);
		FileUtil.create(file);
	}

	@Override
	public int skipBytes(int n) throws IOException {
		// The handle is write-only: this method and every read method below throw an IOException.
		throw new IOException("Method not supported");
	}

	@Override
	public void readFully(byte[] b) throws IOException {
		throw new IOException("Method not supported");
	}

	@Override
	public void readFully(byte[] b, int off, int len) throws IOException {
		throw new IOException("Method not supported");
	}

	@Override
	public synchronized int readBytes(byte[] b, int off, int len) throws IOException {
		throw new IOException("Method not supported");
	}

	@Override
	public boolean readBoolean() throws IOException {
		throw new IOException("Method not supported");
	}

	@Override
	public byte readByte() throws IOException {
		throw new IOException("Method not supported");
	}

	@Override
	public int readUnsignedByte() throws IOException {
		throw new IOException("Method not supported");
	}

	@Override
	public short readShort() throws IOException {
		throw new IOException("Method not supported");
	}

	@Override
	public int readUnsignedShort() throws IOException {
		throw new IOException("Method not supported");
	}

	@Override
	public char readChar() throws IOException {
		throw new IOException("Method not supported");
	}

	@Override
	public int readInt() throws IOException {
		throw new IOException("Method not supported");
	}

	@Override
	public long readLong() throws IOException {
		throw new IOException("Method not supported");
	}

	@Override
	public float readFloat() throws IOException {
		throw new IOException("Method not supported");
	}

	@Override
	public double readDouble() throws IOException {
		throw new IOException("Method not supported");
	}

	@Override
	public String readLine() throws IOException {
		throw new IOException("Method not supported");
	}

	@Override
	public String readUTF() throws IOException {
		throw new IOException("Method not supported");
	}

	@Override
	public void write(int b) throws IOException {
		this.writeByte(b);
	}

	@Override
	public void write(byte[] b) throws IOException {
		this.write(b, 0, b.length);
	}

	@Override
	public final void writeByte(int v) throws IOException {
		// Each single-value writer funnels into write(byte[], int, int), using a fresh array per
		// call.
		byte[] buff = new byte[] { (byte) v };
		this.write(buff, 0, buff.length);
	}

	@Override
	public void writeBoolean(boolean v) throws IOException {
		this.writeByte((v ? (byte) 1 : (byte) 0));
	}

	@Override
	public void writeShort(int v) throws IOException {
		// Multi-byte values go through ByteUtil.toBytes. writeChar, writeFloat and writeDouble
		// reuse writeShort, writeInt and writeLong.
		byte[] i = ByteUtil.toBytes((short) v, true);
		this.write(i, 0, i.length);
	}

	@Override
	public void writeChar(int v) throws IOException {
		this.writeShort(v);
	}

	@Override
	public void writeInt(int v) throws IOException {
		byte[] i = ByteUtil.toBytes(v, true);
		this.write(i, 0, i.length);
	}

	@Override
	public void writeLong(long v) throws IOException {
		byte[] i = ByteUtil.toBytes(v, true);
		this.write(i, 0, i.length);
	}

	@Override
	public void writeFloat(float v) throws IOException {
		this.writeInt(Float.floatToIntBits(v));
	}

	@Override
	public void writeDouble(double v) throws IOException {
		this.writeLong(Double.doubleToLongBits(v));
	}

	@Override
	public void writeBytes(String s) throws IOException {
		// writeBytes writes the string as one low byte per char, with no length prefix.
		byte[] buff = new byte[s.length()];
		for (int i = 0; i < buff.length; i++) {
			buff[i] = (byte) s.charAt(i);
		}
		this.write(buff, 0, buff.length);
	}

	@Override
	public void writeChars(String s) throws IOException {
		if (s == null)
			throw new NullPointerException();
		char[] chars = s.toCharArray();
		for (char c : chars) {
			// Each char becomes two bytes through writeShort, so "ab" writes four bytes.
			this.writeChar((int) c);
		}
	}

	@Override
	public void writeUTF(String s) throws IOException {
		// A null string and an empty string both write just a zero length.
		if (s == null || "".equals(s)) {
			this.writeShort(0);
			return;
		}
		// Encodes the string as UTF-8 and writes the byte count through writeShort before the
		// bytes. For example, "héllo" is 6 bytes, so 6 is written and then the bytes. Above 65535
		// bytes the count cannot fit, and an exception is thrown.
		byte[] buff = s.getBytes("UTF8");
		if (buff.length > 0xFFFF)
			throw new UTFDataFormatException(
					"[BufferedRandomAccessFileV2.writeUTF] String length " + buff.length + " (greater than " + 0xFFFF
							+ ") not supported. String='" + s + "'");
		this.writeShort(buff.length);
		this.write(buff);
	}

	@Override
	public File getFile() {
		return this.file;
	}

}
