/*
 * Record of one replayed change: a sequence number, a change type, a modification time, and a
 * source and target parent and name. write and read share a fixed binary layout (an int, one type
 * byte, a long, then four UTF strings), so the two must keep the same field order. newEmpty
 * returns a blank entry with type Unknown and null strings.
 */
package com.ixdaria.exchange;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

class ReplayLogEntry implements ReplayLogRecord, Transferable
{
	private int sequence;
	private ChangeType type;
	private long lastModified;
	private String parent;
	private String name;
	private String targetParent, targetName;
	
	ReplayLogEntry()
	{
		this(0, ChangeType.Unknown, 0, null, null, null, null);
	}

	ReplayLogEntry(int sequence, ChangeType type, long lastModified, String parent, String name, String targetParent, String targetName)
	{
		this.sequence = sequence;
		this.type = type;
		this.lastModified = lastModified;
		this.parent = parent;
		this.name = name;
		this.targetParent = targetParent;
		this.targetName = targetName;
	}
	
	@Override
	public ReplayLogEntry newEmpty()
	{
		return new ReplayLogEntry();
	}
	
	@Override
	public void write(DataOutput output) throws IOException
	{
		output.writeInt(sequence);
		// Only the low eight bits of the ordinal are written, and readByte returns them signed, so
		// an ordinal above 127 would come back negative and be rejected by read.
		output.writeByte(type.ordinal());
		output.writeLong(lastModified);
		// writeUTF takes a non-null string, so all four path fields, null in the blank entry, must
		// be set before writing.
		output.writeUTF(parent);
		output.writeUTF(name);
		output.writeUTF(targetParent);
		output.writeUTF(targetName);
	}
	
	@Override
	public void read(DataInput input) throws IOException
	{
		sequence = input.readInt();
		
		byte iOrdinal = input.readByte();
		// A type byte outside CHANGE_TYPES is rejected before indexing, so a corrupt record
		// surfaces as an IOException rather than an array index error.
		if (iOrdinal < 0 || iOrdinal >= CHANGE_TYPES.length)
		{
			String msg = "[ReplayLog.read] Invalid iOrdinal=" + iOrdinal;
			throw new IOException(msg);
		}
		
		type = CHANGE_TYPES[iOrdinal];
		lastModified = input.readLong();
		parent = input.readUTF();
		name = input.readUTF();
		targetParent = input.readUTF();
		targetName = input.readUTF();
	}

	public int getSequence()
	{
		return sequence;
	}

	public ChangeType getType()
	{
		return type;
	}

	public long getLastModified()
	{
		return lastModified;
	}

	public String getParent()
	{
		return parent;
	}

	public String getName()
	{
		return name;
	}
	
	public String getTargetParent()
	{
		return targetParent;
	}
	
	public String getTargetName()
	{
		return targetName;
	}
}
