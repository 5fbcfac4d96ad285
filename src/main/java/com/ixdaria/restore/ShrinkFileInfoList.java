/*
 * Collects the segments that go into one new block file of a backup job, and records which backup
 * files use each segment. addFile keys each chunk by block sequence, block offset and offset. Only
 * the first file seen for a key creates a ShrinkFileItem, whose new offset is the running
 * fileSize, so items lie back to back. The list is written and read as JSON with Jackson; fromJson
 * restores each item's owner but not the key map. Methods that touch the map are synchronized.
 */
package com.ixdaria.restore;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShrinkFileInfoList {
	@JsonDeserialize(contentAs = ShrinkFileItem.class)
	public ArrayList items = new ArrayList();

	private String blocksHome;
	private String backupByJob;
	private int newBlockSeq;
	/**
	 * Sum of the stored lengths of all items, and so the new offset of the next item.
	 */
	private int fileSize = 0;
	private int originalFileSize = 0;
	private short destIdx;
	private long destId;
	private String backupName;
	private String subIndexKey;

	// Backup files grouped by the key of the chunk they were added with
	private Map itemsByKey = new HashMap();

	public ShrinkFileInfoList() {
	}

	public ShrinkFileInfoList(String blocksHome, String backupByJob, int newBlockSeq,
			String backupName, String subIndexKey) {
		this.blocksHome = blocksHome;
		this.backupByJob = backupByJob;
		this.newBlockSeq = newBlockSeq;
		// destId keeps its default of 0 until setDestId is called.
		this.destIdx = 0;
		this.backupName = backupName;
		this.subIndexKey = subIndexKey;
	}

	public String getBlocksHome() {
		return blocksHome;
	}

	public long getJobId() {
		return BackupFile.parseJobId(backupByJob);
	}

	public String getBackupByJob() {
		return backupByJob;
	}

	public int getNewBlockSeq() {
		return newBlockSeq;
	}

	public int getFileSize() {
		return fileSize;
	}

	public int getOriginalFileSize() {
		return originalFileSize;
	}

	public short getDestIdx() {
		return destIdx;
	}

	public void setDestIdx(short destIdx) {
		this.destIdx = destIdx;
	}

	public long getDestId() {
		return destId;
	}

	public void setDestId(long destId) {
		this.destId = destId;
	}

	public String getBackupName() {
		return backupName;
	}

	public String getSubIndexKey() {
		return subIndexKey;
	}

	public short getNewBlockSeqShort() {
		return (short) BackupContext2.getShortBlockSeq(this.newBlockSeq, 0, true);
	}

	public List getItems() {
		return items;
	}

	public String getFileKey() {
		return BackupContext2.getBlockFileKey(
				blocksHome, backupByJob, newBlockSeq, 0, false, false);
	}

	public void updateItem(int itemId, boolean enabled) {
		// Item ids equal their list index, so with three items, id 3 throws here. A negative id
		// fails in the list lookup.
		if (itemId >= items.size()) {
			throw new RuntimeException("Cannot update the item with ID " + itemId);
		}

		ShrinkFileItem item = (ShrinkFileItem) items.get(itemId);
		item.setEnabled(enabled);
	}

	public String toJson() throws JsonProcessingException {
		ObjectMapper mapper = new ObjectMapper();
		// Getters such as getJobId, getFileKey and getItemCount are written as properties too;
		// fromJson turns off failing on unknown properties, so input with such extra fields still
		// loads.
		String json = mapper.writeValueAsString(this);
		return json;
	}

	public static ShrinkFileInfoList fromJson(InputStream in) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		ShrinkFileInfoList sfil = mapper.readValue(in, ShrinkFileInfoList.class);
		List items = sfil.getItems();
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			ShrinkFileItem item = (ShrinkFileItem) iter.next();
			// The owner link is not part of the JSON and has to be set again for toBlock and
			// toSegmentInfo to work.
			item.owner = sfil;
		}

		return sfil;
	}

	public String getKeyForChunk(ChunkGroup cg) {
		return makeKey(cg.getBlockSeq(), cg.getBlockOffset(), cg.getOffset());
	}

	public String getKeyForItem(ShrinkFileItem item) {
		// Items are always keyed with block offset 0; block 5 at offset 1024 gives "5_0_1024".
		return makeKey(item.getOldBlockSeq(), 0, item.getOldOffset());
	}

	private String makeKey(int blockSeq, int blockOffset, long offset) {
		return blockSeq + "_" + blockOffset + "_" + offset;
	}

	public synchronized List getFilesForItem(ShrinkFileItem item) {
		return (List) itemsByKey.get(getKeyForItem(item));
	}

	// Returns false if the chunk was already added; the file is then only recorded under its key
	public synchronized boolean addFile(SegmentInfo chunk, ChunkGroup cg, BackupFile bf, short blockShortSeq) {
		// A chunk from another job is refused before any state changes.
		if (BackupFile.parseJobId(backupByJob) != cg.getJobId()) {
			throw new IllegalArgumentException("Chunk cannot be added to shrink file list of job "
					+ backupByJob + ". Chunk:" + cg);
		}

		String key = getKeyForChunk(cg);
		ArrayList files = (ArrayList) itemsByKey.get(key);
		if (files != null) {
			// A repeated key only records the file; no item is added, and the sizes do not change.
			files.add(bf);
			return false;
		}

		files = new ArrayList();
		files.add(bf);
		itemsByKey.put(key, files);

		// The new offset is the current size of the new file
		ShrinkFileItem item = new ShrinkFileItem(this, chunk.getBlockSeq(), (int) chunk.getOffset(),
				this.fileSize, chunk.getLength(), chunk.getActualLength(),
				blockShortSeq,
				chunk.getChecksum(), chunk.getChecksumType(),
				chunk.getRawChecksum(), chunk.getRawChecksumType(),
				chunk.getBackupSize(), bf);
		// By the constructor's parameter order, the new item stores blockShortSeq as oldDestId and
		// the chunk's backup size as fileOffset. Its id is the item count before this add.
		items.add(item);

		// Example: a first item of length 100 gets new offset 0. The next one then gets new offset
		// 100.
		this.fileSize += item.getLength();
		this.originalFileSize += item.getRawLength();

		return true;
	}

	public int getItemCount() {
		return this.items.size();
	}

	/**
	 * Resets items, keys and sizes but keeps the job, block sequence and destination values.
	 */
	public void clear() {
		items.clear();
		itemsByKey.clear();
		fileSize = 0;
		originalFileSize = 0;
	}

	public String toString() {
		return "[ShrinkFileInfoList]"
				+ "[sBlocksHome=" + blocksHome
				+ "][sBackupByJob=" + backupByJob
				+ "][iNewBlockSeq=" + newBlockSeq
				+ "][iFileSize=" + fileSize
				+ "][iOriginalFileSize=" + originalFileSize
				+ "][shDestIdx=" + destIdx
				+ "][lDestID=" + destId
				+ "][subIndexKey=" + subIndexKey
				+ "][#item=" + items.size() + "]";
	}

	public List dump() {
		ArrayList ret = new ArrayList();
		ret.add("==================================================================");
		ret.add(toString());
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			ShrinkFileItem item = (ShrinkFileItem) iter.next();
			ret.add("Data Segment: " + item.toString());

			// An item may have no key in the map; after fromJson the map is empty, and the
			// item's files are then not listed.
			List files = (List) itemsByKey.get(getKeyForItem(item));
			if (files == null) {
				continue;
			}
			Iterator subIter = files.iterator();
			while (subIter.hasNext()) {
				BackupFile bf = (BackupFile) subIter.next();
				ret.add(">> BackupFile inside: " + describeFile(bf));
			}
		}
		ret.add("==================================================================");
		return ret;
	}

	public String describeFile(BackupFile file) {
		String ret =
				"[BackupFile]"
				+ "[IFDv3=" + file.isIFDv3() + "]"
				;
		ret += "[ID=" + file.getId() + "]";
		ret += "[Path=" + file.getPath() + "]";
		ret += "[ExtType=" + file.getExtType() + "]";
		ret += "[InBackupJob=" + file.getInBackupJob() + "]";
		ret += "[BackupByJob=" + file.getBackupByJob() + "]";
		ret += "[FileSize=" + file.getFileSize() + "]";
		ret += "[OriginalFileSize=" + file.getOriginalFileSize() + "]";
		ret += "[ActualOrgFileSize=" + file.getActualOriginalFileSize() + "]";
		ret += "[lDataID=" + file.getDataId() + "]";

		return ret;
	}
}
