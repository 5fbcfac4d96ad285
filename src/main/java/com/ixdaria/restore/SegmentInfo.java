/*
 * Describes one stored data segment: its job, block sequence, chunk number, offset, stored and raw
 * lengths, checksums and sizes. It also has a slot for the data or error once the segment is read.
 * Storage keys and paths are built from the job, block and chunk. toJson gives an org.json object,
 * and writeTo streams the same 17 fields through Jackson. toBytes wraps a list of segments under
 * "fileBlocks". The create factory fixes the delta number, sub-chunk, format flag, type and data
 * offset.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.StringUtil;
import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class SegmentInfo {
	protected int blockSeq;

	protected int deltaBlockNumber = 0;

	protected int subChunkSeq = 0;

	protected boolean isIfdV3 = true;

	/**
	 * Byte offset of the segment; getBlockOffset reduces it to the position inside its block.
	 */
	protected long offset = 0;

	/**
	 * Stored length; ShrinkFileInfoList adds it up into fileSize, while actualLength goes into
	 * originalFileSize.
	 */
	protected int length = 0;

	protected int actualLength = 0;

	protected String backupByJob;

	protected int chunkNo;

	/**
	 * Stays -1 in instances built with the no-argument constructor.
	 */
	private long fileId = -1;

	private byte[] rawChecksum;

	private byte rawChecksumType;

	/**
	 * Null until setData or setError; describe then reports "NoData".
	 */
	private SegmentData segmentData = null;

	private byte type;

	private long dataOffset;

	private long fileOffset;

	private long backupSize;
	private long totalSize;

	private long extraSize;

	private byte[] checksum;
	private byte checksumType;

	private boolean newBlockGroup;

	/**
	 * Equals blockSize minus 1, so the mask in getBlockOffset gives the position inside a block
	 * only when blockSize is a power of two. With the no-argument constructor it stays 0, and
	 * getBlockOffset returns 0.
	 */
	public int blockMask;

	public int blockSize;

	SegmentInfo() {
	}

	public SegmentInfo(int deltaBlockNumber, int subChunkSeq, boolean bIFDv3, long offset,
					   int length, int actualLength, String sBackupByJob, int blockSeq, int chunkNo, long fileId, byte type,
					   long dataOffset, byte[] rawChecksum, byte rawChecksumType, byte[] checksum, byte checksumType, int blockSize,
					   long fileOffset, long lBackupSize, long lTotalSize, long extraSize, boolean newBlockGroup) {
		this.deltaBlockNumber = deltaBlockNumber;
		this.subChunkSeq = subChunkSeq;
		this.isIfdV3 = bIFDv3;
		this.length = length;
		this.offset = offset;
		this.actualLength = actualLength;
		this.backupByJob = sBackupByJob;
		this.blockSeq = blockSeq;
		this.chunkNo = chunkNo;
		this.fileId = fileId;
		this.type = type;
		this.dataOffset = dataOffset;
		this.rawChecksum = rawChecksum;
		this.rawChecksumType = rawChecksumType;
		this.checksum = checksum;
		this.checksumType = checksumType;
		this.fileOffset = fileOffset;
		this.backupSize = lBackupSize;
		this.totalSize = lTotalSize;
		this.extraSize = extraSize;
		this.newBlockGroup = newBlockGroup;
		this.blockSize = blockSize;
		this.blockMask = blockSize - 1;
	}

	public static SegmentInfo create(long offset, int length,
			int actualLength, String sBackupByJob, int blockSeq, int chunkNo, long fileId,
			byte[] rawChecksum, byte rawChecksumType,
			byte[] checksum, byte checksumType, int blockSize, long lBackupSize, long lTotalSize, long extraSize,
			boolean newBlockGroup) {
		// Fills in delta number 0, sub-chunk 0, IFDv3 true, type 1, data offset -1 and file offset
		// 0.
		return new SegmentInfo(0, 0, true, offset, length, actualLength,
				sBackupByJob, blockSeq, chunkNo, fileId, (byte) 1, -1, rawChecksum, rawChecksumType, checksum,
				checksumType, blockSize, 0, lBackupSize, lTotalSize, extraSize, newBlockGroup);
	}

	public int getDeltaBlockNumber() {
		return deltaBlockNumber;
	}

	public int getSubChunkSeq() {
		return subChunkSeq;
	}

	public boolean isIfdV3() {
		return isIfdV3;
	}

	public int getLength() {
		return length;
	}

	public int getActualLength() {
		return actualLength;
	}

	// offset within the block
	public int getBlockOffset() {
		// With blockSize 4096 the mask is 4095, so offset 10000 gives 10000 & 4095 = 1808. The
		// cast is exact because the result is below blockSize.
		return (int) (this.offset & this.blockMask);
	}

	public long getOffset() {
		return this.offset;
	}

	public long getFileOffset() {
		return this.fileOffset;
	}

	public byte[] getRawChecksum() {
		return this.rawChecksum;
	}

	public byte getRawChecksumType() {
		return this.rawChecksumType;
	}

	public byte[] getChecksum() {
		return this.checksum;
	}

	public byte getChecksumType() {
		return this.checksumType;
	}

	public SegmentChecksum getChecksumKey() {
		return new SegmentChecksum(checksum, checksumType);
	}

	public SegmentChecksum getRawChecksumKey() {
		return new SegmentChecksum(rawChecksum, rawChecksumType);
	}

	/**
	 * With fileId 42 and chunk 3, passing true gives "42" and passing false gives "42_3".
	 */
	public String getKey(boolean includeChunkNow) {
		if (includeChunkNow) {
			return Long.toString(this.fileId);
		} else {
			return Long.toString(this.fileId) + "_" + getChunkNo();
		}
	}

	public String getStorageKey(int indexId) {
		// Dashes are removed from the job string, so job "ab-cd", block 7 and chunk 2 give
		// "abcd_7_2".
		return StringUtil.replace(this.backupByJob,"-", "")
				+ "_" + Integer.toString(this.blockSeq)
				+ "_" + this.chunkNo
		;
	}

	public SegmentData getSegmentData() {
		return this.segmentData;
	}

	/**
	 * Each call replaces any earlier data or error.
	 */
	public void setData(byte[] data, int offset) {
		SegmentData segmentData = new SegmentData(data, offset);
		setSegmentData(segmentData);
	}

	public void setError(Throwable exception) {
		SegmentData segmentData = new SegmentData(exception);
		setSegmentData(segmentData);
	}

	private void setSegmentData(SegmentData segmentData) {
		this.segmentData = segmentData;
	}

	public byte getType() {
		return this.type;
	}

	public boolean isRawType() {
		// True only for type 4; create and ShrinkFileItem.toSegmentInfo both use type 1.
		return 4 == this.type;
	}

	public long getDataOffset() {
		return this.dataOffset;
	}

	public int getChunkNo() {
		return this.chunkNo;
	}

	public long getBackupSize() {
		return this.backupSize;
	}

	public long getTotalSize() {
		return this.totalSize;
	}

	public boolean isNewBlockGroup() {
		return this.newBlockGroup;
	}

	public String getFilePath(int indexId) {
		return ConcatenatedStream.getSegmentPath(backupByJob, indexId, this.blockSeq, newBlockGroup);
	}

	public JSONObject toJson() {
		// Data offset, block size, backup size, total size and extra size are not written, so they
		// do not survive in either JSON form.
		JSONObject ret = new JSONObject();
		ret.put("deltaBlockNumber", deltaBlockNumber);
		ret.put("subChunkSeq", subChunkSeq);
		ret.put("isIFDv3", isIfdV3);
		ret.put("offset", offset);
		ret.put("length", length);
		ret.put("actualLength", actualLength);
		ret.put("backupByJob", backupByJob);
		ret.put("blockSeq", blockSeq);
		ret.put("chunkNo", chunkNo);
		ret.put("fileID", fileId);
		ret.put("type", type);
		ret.put("rawChecksum", rawChecksum);
		ret.put("rawChecksumType", rawChecksumType);
		ret.put("checksum", checksum);
		ret.put("checksumType", checksumType);
		ret.put("fileOffset", fileOffset);
		ret.put("newBlockGroup", newBlockGroup);
		return ret;
	}

	public void writeTo(JsonGenerator jgen) throws IOException {
		jgen.writeStartObject();
		jgen.writeNumberField("deltaBlockNumber", deltaBlockNumber);
		jgen.writeNumberField("subChunkSeq", subChunkSeq);
		jgen.writeBooleanField("isIFDv3", isIfdV3);
		jgen.writeNumberField("offset", offset);
		jgen.writeNumberField("length", length);
		jgen.writeNumberField("actualLength", actualLength);
		jgen.writeStringField("backupByJob", backupByJob);
		jgen.writeNumberField("blockSeq", blockSeq);
		jgen.writeNumberField("chunkNo", chunkNo);
		jgen.writeNumberField("fileID", fileId);
		jgen.writeNumberField("type", type);
		// Jackson writes the checksum arrays as base64 strings.
		jgen.writeBinaryField("rawChecksum", rawChecksum);
		jgen.writeNumberField("rawChecksumType", rawChecksumType);
		jgen.writeBinaryField("checksum", checksum);
		jgen.writeNumberField("checksumType", checksumType);
		jgen.writeNumberField("fileOffset", fileOffset);
		jgen.writeBooleanField("newBlockGroup", newBlockGroup);
		jgen.writeEndObject();
	}

	/**
	 * Output has the form {"fileBlocks":[...]}, with one object per segment written by writeTo; an
	 * empty list gives an empty array.
	 */
	public static byte[] toBytes(List chunks) throws IOException {
		JsonGenerator jgen = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		jgen = ConcatenatedSource.jsonFactory.createJsonGenerator(baos, JsonEncoding.UTF8);
		try {
			jgen.writeStartObject();

			jgen.flush();

			// One entry per chunk
			jgen.writeFieldName("fileBlocks");
			jgen.writeStartArray();
			for (Iterator iter = chunks.iterator(); iter.hasNext();) {
				SegmentInfo chunk = (SegmentInfo) iter.next();
				chunk.writeTo(jgen);
			}
			jgen.writeEndArray();

			jgen.writeEndObject();

		} finally {
			// Closing the generator flushes its buffer into the stream, and toByteArray would miss
			// data without it.
			jgen.close();
		}
		return baos.toByteArray();
	}

	public String toJsonString() {
		return toJson().toString();
	}

	public String toString() {
		return toJsonString();
	}

	public String describe() {
		String typeText = "NoData";
		if(segmentData!=null){
			typeText = (segmentData.getError()==null ? "Data" : "Error");
		}

		return "[SegmentInfo]["+typeText+"] "
				+"ChunkSeq="+ getDeltaBlockNumber()+"-"+ getSubChunkSeq()
				+", FileOffset="+getFileOffset()+", RawLegnth="+getActualLength()
				+", Type="+getType()
				+", [Path="+getFilePath(getChunkNo())
				+", Offset="+getOffset()+", Length="+getLength()+"]";
	}

	public String getBackupByJob() {
		return backupByJob;
	}

	public int getBlockSeq() {
		return blockSeq;
	}
}
