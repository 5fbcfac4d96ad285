/*
 * Holds either the bytes read for a segment with their start offset, or the error that ended the
 * read. The error form has null data and offset 0.
 */
package com.ixdaria.restore;

public class SegmentData {
	private byte[] data;
	private int offset;
	private Throwable error = null;

	public SegmentData(byte[] data, int offset) {
		this.data = data;
		this.offset = offset;
	}

	public SegmentData(Throwable error) {
		this(null, 0);
		this.error = error;
	}

	public byte[] getData() {
		return data;
	}

	public int getOffset() {
		return offset;
	}

	public Throwable getError() {
		return error;
	}
}
