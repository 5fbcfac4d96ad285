package com.ixdaria.afc.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The output of a special file (a link): its stored data is the link's target, and the link is
 * made at the path when the output is closed (an existing file there is replaced).
 */
public class SpecialFileOutput
{
	public static OutputStream open(final String path)
	{
		// The target is collected in memory; nothing touches the file system until close.
		return new ByteArrayOutputStream()
		{
			private boolean closed;

			public void close() throws IOException
			{
				// A second close returns at once, so the link is not deleted and made again.
				if (closed)
					return;
				closed = true;
				Path link = Paths.get(path);
				// createSymbolicLink fails when anything is already at the path, so the old entry
				// goes first.
				Files.deleteIfExists(link);
				// The stored bytes are read as UTF-8 and used as the target unchanged, whether
				// relative or absolute.
				Files.createSymbolicLink(link, Paths.get(new String(toByteArray(), StandardCharsets.UTF_8)));
			}
		};
	}
}
