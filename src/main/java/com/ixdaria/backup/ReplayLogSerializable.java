package com.ixdaria.backup;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A record of a replay log: written and read in its binary form; copy() gives an empty record of
 * the same kind to read the next one into.
 */
public interface ReplayLogSerializable
{
	void write(DataOutput out) throws IOException;

	/**
	 * Must throw EOFException at the end of the input, or readAll does not stop at the end of a
	 * file.
	 */
	void read(DataInput in) throws IOException;

	/**
	 * Must return a new empty record each time, since readAll keeps every record it reads.
	 */
	ReplayLogSerializable copy();
}
