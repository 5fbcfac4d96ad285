/*
 * Writes to a file through FileWriterBase and feeds each range passed to write(byte[],int,int)
 * into a caller-supplied Checksum, which getChecksum exposes.
 */
package com.ixdaria.backup;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.zip.Checksum;

public class CheckedFileWriter extends FileWriterBase {

	final DeltaFileGenerator owner;
	private Checksum checksum;

	public CheckedFileWriter(DeltaFileGenerator o, File file, String streamEncoding, boolean append, Checksum checksum)
																							throws FileNotFoundException {
		super(file, streamEncoding, append);
		owner = o;
		this.checksum = checksum;
	}

	@Override
	public void write(byte[] buf, int offset, int length) {
		super.write(buf, offset, length);
		// Updated after the base write, so a range whose write throws is not counted.
		checksum.update(buf, offset, length);
	}

	public Checksum getChecksum() {
		return checksum;
	}

}
