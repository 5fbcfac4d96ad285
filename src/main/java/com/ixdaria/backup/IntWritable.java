/*
 * Wraps one int that reads and writes itself at an offset in a byte array through ByteUtil,
 * passing the same true flag in both directions; size reports the 4-byte slot it occupies.
 */
package com.ixdaria.backup;

public class IntWritable implements Writable {

    private int value;

    /**
     * New instances start at 0, which newEmpty relies on.
     */
    public IntWritable() {
        this(0);
    }

    public IntWritable newEmpty() {
        return new IntWritable();
    }

    public IntWritable(int i) {
        value = i;
    }

    @Override
    public void readFrom(byte[] buf, int offset) {
        value = com.ixdaria.afc.util.ByteUtil.toInt(buf, offset, true);
    }

    @Override
    public void writeTo(byte[] buf, int offset) {
        com.ixdaria.afc.util.ByteUtil.putInt(value, buf, offset, true);
    }

    @Override
    public int size() {
        return 4;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int i) {
        value = i;
    }

	@Override
	public Writable copy() {
		// Returns a new instance holding the current value.
		return new IntWritable(value);
	}

}
