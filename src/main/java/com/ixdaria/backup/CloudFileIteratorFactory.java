package com.ixdaria.backup;

import com.ixdaria.ani.fsutil.FolderIterator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

/**
 * Makes a destination's listings from a listing cache: a folder is listed through the
 * CloudUdpGenerator once, its entries are kept in a file under listingDir, and later listings are
 * read from there. The iterators come from createFolderIterator.
 */
public abstract class CloudFileIteratorFactory
{
	private final CloudUdpGenerator udpGenerator;
	private final Class entryClass;
	private final File listingDir;

	/**
	 * @param udpGenerator the destination that lists the folders
	 * @param entryClass the class of the kept entries, read back with parseBytes
	 * @param listingDir the directory of the listing files
	 */
	protected CloudFileIteratorFactory(CloudUdpGenerator udpGenerator, Class entryClass, File listingDir)
	{
		this.udpGenerator = udpGenerator;
		this.entryClass = entryClass;
		this.listingDir = listingDir;
	}

	protected abstract CloudCacheFolderIterator createFolderIterator(CloudUdpGenerator udpGenerator, String folderPath, boolean bGzippedName,
			boolean bEncryptedName) throws CloudCacheException;

	/** The folder's listing with its names as stored. */
	public FolderIterator create(String path) throws CloudException
	{
		return create(path, false, false);
	}

	public FolderIterator create(String path, boolean bGzippedName, boolean bEncryptedName) throws CloudException
	{
		CloudCacheFolderIterator iter = createFolderIterator(udpGenerator, path, bGzippedName, bEncryptedName);
		// The listing is read from its file, or listed and written there, before the iterator
		// opens.
		iter.open(entries(path));
		return iter;
	}

	/**
	 * Synchronized, so only one listing file is read or written at a time.
	 */
	private synchronized List<CloudEntry> entries(String path) throws CloudException
	{
		CRC32 crc = new CRC32();
		crc.update(path.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		// The name is the hexadecimal CRC-32 of the path's UTF-8 bytes, so two paths can share one
		// file; the path stored first tells them apart.
		File file = new File(listingDir, "listcache-" + Long.toHexString(crc.getValue()));
		List<CloudEntry> list = new ArrayList<CloudEntry>();
		try
		{
			if (file.isFile())
			{
				try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file))))
				{
					// A listing file of another path with the same checksum is listed again.
					if (in.readUTF().equals(path))
					{
						// A count of 0 or less gives an empty listing.
						for (int n = in.readInt(); n > 0; n--)
						{
							byte[] b = new byte[in.readInt()];
							in.readFully(b);
							// entryClass needs a no-argument constructor reachable from here;
							// parseBytes fills the entry.
							CloudEntry e = (CloudEntry) entryClass.getDeclaredConstructor().newInstance();
							e.parseBytes(b, 0, b.length);
							list.add(e);
						}
						return list;
					}
				}
			}

			FolderIterator it = udpGenerator.listChildren(path);
			try
			{
				while (it.hasNext())
				{
					CloudEntry e = (CloudEntry) it.next();
					// Null items are skipped.
					if (e != null)
						list.add(e);
				}
			}
			finally
			{
				it.close();
			}

			// The result is not checked; a directory that cannot be made shows up when the file is
			// opened.
			listingDir.mkdirs();
			try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file))))
			{
				// writeUTF throws for a path over 65535 encoded bytes; the catch below reports
				// that.
				out.writeUTF(path);
				out.writeInt(list.size());
				for (CloudEntry e : list)
				{
					ByteArrayBuilder b = new ByteArrayBuilder();
					e.writeBytes(b);
					// Each entry is written with its length first, the form the loop above reads.
					out.writeInt(b.getLength());
					out.write(b.toByteArray());
				}
			}
			return list;
		}
		catch (IOException | ReflectiveOperationException | RuntimeException e)
		{
			// Any failure removes the file, so the next call lists the folder again instead of
			// reading a partial file.
			file.delete();
			throw new CloudCacheException("[CloudFileIteratorFactory.entries] Failed to list '" + path + "' into " + file + ". Error=" + e.getMessage(), e);
		}
	}
}
