package com.ixdaria.constants;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.BitSet;

/**
 * An in-file delta file open for reading: the header, the metadata and the changed blocks in
 * turn through its stream, then the bit map of the changed blocks and the length of what comes
 * before it (the last 8 bytes).
 */
public class DeltaInput implements Closeable
{
	private final File file;
	private final String name;
	private InputStream stream;
	private DeltaHeader header;

	/**
	 * @param name the path of the file the delta is of
	 */
	public DeltaInput(File file, String name)
	{
		this.file = file;
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	/** The delta's bytes, from where the last read stopped. */
	public InputStream getStream() throws IOException
	{
		// Opened on first use and kept, so each read goes on where the last one stopped.
		if (stream == null)
		{
			stream = new BufferedInputStream(new FileInputStream(file));
		}
		return stream;
	}

	/** The header, read from the stream the first time (the stream must be at the delta's start then). */
	public DeltaHeader getHeader()
	{
		if (header == null)
		{
			DeltaHeader h = new DeltaHeader();
			try
			{
				h.read(getStream());
			}
			catch (IOException e)
			{
				return null;
			}
			header = h;
		}
		return header;
	}

	/** The changed blocks: bit i of the map is bit (i % 8) of the map's byte (length - 1 - i / 8). */
	public BitSet getChangedBlocks() throws IOException
	{
		// A separate handle reads the trailer, so the delta stream's position is left as it is.
		try (RandomAccessFile raf = new RandomAccessFile(file, "r"))
		{
			// The last 8 bytes hold where the bit map starts; a file under 8 bytes fails at this
			// seek with an IOException.
			raf.seek(raf.length() - 8);
			long mapStart = raf.readLong();
			// The map runs from mapStart to the trailer, e.g. a 1000-byte file with mapStart 990
			// has a 2-byte map.
			long mapLength = raf.length() - 8 - mapStart;
			// A start inside the 32-byte header, or past the trailer, means the file is not an
			// in-file delta.
			if (mapStart < DeltaHeader.SIZE || mapLength < 0)
			{
				throw new DeltaBlockException("[DeltaInput.getChangedBlocks] Not an in-file delta: " + name);
			}
			byte[] map = new byte[(int) mapLength];
			raf.seek(mapStart);
			raf.readFully(map);
			BitSet changed = new BitSet();
			for (int i = 0; i < map.length * 8; i++)
			{
				// Bytes are read from the last one back: map {0x01, 0x05} marks blocks 0, 2 and 8.
				if ((map[map.length - 1 - i / 8] & (1 << (i % 8))) != 0)
				{
					changed.set(i);
				}
			}
			return changed;
		}
	}

	public void close() throws IOException
	{
		if (stream != null)
		{
			stream.close();
			// Cleared so a later getStream opens the file again from its start.
			stream = null;
		}
	}
}
