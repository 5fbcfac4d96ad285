package com.ixdaria.restore;

/**
 * The sizes the chunks of a stored file are read in.
 */
public class ChunkStream
{
	/**
	 * The most a compressed chunk takes: never more than the plain chunk it holds.
	 */
	public static final int compressedChunkSize = CloudFileSystem.maxChunkSize;
}
