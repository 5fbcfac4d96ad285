package com.ixdaria.cloud;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A value of a BlockFile tree. A value class needs a public no-argument constructor; that
 * instance reads the stored values.
 */
interface BpTreeValue
{
	void write(DataOutput out) throws IOException;

	/**
	 * Returns the value read from the stream; the instance called serves only as the reader.
	 */
	BpTreeValue read(DataInput in) throws IOException;
}
