package com.ixdaria.restore;

/**
 * A chunk of a restored file as a restore keeps it between steps: where it stands in its block
 * and in the file, and the ChunkInfo to fetch it by.
 */
public interface RestoreChunkRecord
{
	int getBlockSeq();

	int getOriginalLength();

	long getFileOffset();

	long getCrypto();

	long getDestId();

	RawChecksum getRawChecksum();

	ChunkInfo toChunkInfo();
}
