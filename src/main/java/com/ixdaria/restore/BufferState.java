package com.ixdaria.restore;

/**
 * The status of an object of data buffer.
 *
 */
enum BufferState
{
	/**
	 * indicates an object is a new one and have not assigned to any task.
	 */
	NEW,
	/**
	 * the buffer has assigned to a chunk of restore file for hold the content
	 */
	DIRTY,
	/**
	 * that file was assigned to the buffer and been failed to read-out.
	 */
	CORRUPTED,
	/**
	 * the chunk buffer was only hold the zero data
	 */
	ZERO,
}
