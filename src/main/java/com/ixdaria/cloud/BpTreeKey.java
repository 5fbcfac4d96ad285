package com.ixdaria.cloud;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A key of a BlockFile tree. A key class needs a public no-argument constructor; that instance
 * reads the stored keys.
 */
interface BpTreeKey extends Comparable
{
	void write(DataOutput out) throws IOException;

	/**
	 * Returns the key read from the stream; the instance called serves only as the reader.
	 */
	BpTreeKey read(DataInput in) throws IOException;
}
