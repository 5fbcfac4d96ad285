package com.ixdaria.sharepoint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import lombok.SneakyThrows;

/**
 * This class is a helper class to parse one or more list item attachment metadata as well as their corresponding attachment
 * files. It collects all three types of list item attachment data (attachment file name, attachment file content and
 * attachment method) from the protocol entries passed to it.
 */

public class AttachmentExtractor
{
	private String fileName = null;
	private File dataFile;

	private AttachMethod method = null;

	/**
	 * A status bit. <br>
	 * 0 = starting. <br>
	 * bit0 = attachment file name. <br>
	 * bit1 = attachment method. <br>
	 * bit2 = attachment file content. Data extraction completed. <br>
	 */
	private int status = 0;

	private File tempDir;

	protected AttachmentExtractor(File tempDir, String dataFileName)
	{
		this.tempDir = tempDir;
		this.dataFile = new File(tempDir, dataFileName);
	}

	protected String getFileName()
	{
		return fileName;
	}

	protected AttachMethod getMethod()
	{
		return method;
	}

	protected File getDataFile()
	{
		return dataFile;
	}

	protected File getAttachmentFile()
	{
		// Null until name, method and content have all been seen; the name is then checked against
		// the temp directory.
		return isComplete() ? resolveInTempDir(fileName) : null;
	}

	@SneakyThrows
	private File resolveInTempDir(String name)
	{
		// The name must resolve strictly inside the temp directory; a name equal to the directory
		// itself or escaping it (for example "../x") is rejected.
		File file = new File(tempDir, name);
		File base = tempDir.getCanonicalFile();
		File canonical = file.getCanonicalFile();
		if (canonical.equals(base) || !canonical.toPath().startsWith(base.toPath()))
		{
			throw new Exception("Un-expected attachment file name. ");
		}
		return file;
	}

	/**
	 * All three bits set (1 | 2 | 4 = 7) means name, method and content were all extracted.
	 */
	protected boolean isComplete()
	{
		return (status == 7);
	}

	@SneakyThrows
	protected boolean extract(ProtocolEntry entry, List fileNames)
	{
		// Once a name is known and is not in the wanted list, progress resets to zero and later
		// entries for it are ignored; a null list accepts every name.
		if ((fileName != null) && (fileNames != null) && (!fileNames.contains(fileName))) {
			// in this case, it is not wanted; we have no interest in this file's data.
			status = 0; // reset back to beginning
			return false;
		}
		
		EntryValue value = entry.getValue();
		
		// Attachment file name
		if ((entry instanceof TaggedEntry) && (EntryTags.ATTACH_FILE_NAME.matches(((TaggedEntry)entry).getTag())))
		{
			if (value instanceof StringValue)
			{
				fileName = ((StringValue)value).getValue();
				status |= 0x1;
				return true;
			}
			throw new Exception("Un-expected attachment file name format. ");
		}
		// Attachment method
		if ((entry instanceof TaggedEntry) && (EntryTags.ATTACH_METHOD.matches(((TaggedEntry)entry).getTag())))
		{
			if (value instanceof IntegerValue)
			{
				method = AttachMethod.fromValue(((IntegerValue)value).getValue());
				status |= 0x2;
				return true;
			}
			throw new Exception("Un-expected attachment method format. ");
		}
		// Attachment content
		if ((entry instanceof TaggedEntry) && (EntryTags.ATTACH_DATA.matches(((TaggedEntry)entry).getTag())))
		{
			// Content is copied to the data file in 64 KiB chunks; the content bit is set only
			// after the stream reaches its end, so a read failure leaves the extraction
			// incomplete.
			if (value instanceof StreamValue)
			{
				com.ixdaria.afc.util.FileUtils.prepareFile(dataFile);
				InputStream input = ((StreamValue)value).getInputStream();
				FileOutputStream stream = new FileOutputStream(dataFile);
				try
				{
					byte[] b = new byte[65536];
					for (;;)
					{
						int len = input.read(b);
						if (len == -1)
						{
							status |= 0x4;
							return true;
						}
						stream.write(b, 0, len);
					}
				}
				finally
				{
					// Nested finally blocks close the input even if closing the output throws.
					try
					{
						stream.close();
					}
					finally
					{
						input.close();
					}
				}
			}
			throw new Exception("Un-expected attachment data format. ");
		}
		// Entries with other tags, or untagged entries, are not consumed.
		return false;
	}
}
