/*
 * Holds one backed-up file's index entry: the stored file's info, its checksum file's info, one
 * FileJobInfo per backup job, and the whole-file size, time and CRC. parseJson fills it from JSON
 * in a version-dependent way. Version 1 reads the destination fields directly. Later versions
 * derive them from the last job-info entry and the file name. toJson writes only the later layout,
 * with numbers as hex strings. copy shares its mutable parts with the original.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.IntUtils;
import com.ixdaria.afc.util.LongUtils;
import com.ixdaria.restore.FileEntry2;
import com.ixdaria.restore.FileSystemObjectType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Container for the serialized form of a backup file entry.
 * The container can also serialize itself into JSON.
 */
public class BackupFileEntry
{
	/**
	 * Long.toHexString gives the two's-complement form, so -1 becomes sixteen "f" digits rather
	 * than "-1".
	 */
	public static final String NO_VALUE_HEX = Long.toHexString(-1L);

	// Id of the destination in the destination list
	private long destinationId = -1L;

	// File name, e.g. files/ram.aes-b00A
	private String fileName;

	/**
	 * Holds the stored file's name, size, modification time and checksum.
	 */
	private FileEntry2 destFile;

	private String subIndexFolder;
	private List jobInfos = new ArrayList();
	private String type;
	private String resolvedName;

	private String encodedName;
	private FileEntry2 checksumFile;
	private long fullSize;
	private long fullLastModified;
	/**
	 * Stays -1 unless set from full info or from JSON of index version 4 or later.
	 */
	private int fullCrc32 = -1;

	/**
	 * Written as the string "true" or "false". It is read back only for index versions above 2.
	 */
	boolean downloadIndexIfDifferent = false;

	/**
	 * Both FileEntry2 objects must exist before parseJson runs, because it fills them in place.
	 */
	public BackupFileEntry(int version, JSONObject jo)
	{
		destFile = new FileEntry2(null, FileSystemObjectType.FILE);
		checksumFile = new FileEntry2(null, FileSystemObjectType.FILE);
		parseJson(version, jo);
	}

	/**
	 * Construct a container to store a backup file entry
	 */
	public BackupFileEntry(String ino, String name, FileEntry2 fInfo, long destinationId)
	{
		// No full-file info is given, so type and encoded name stay null, the full size and time
		// stay 0, and checksumFile stays null.
		this(ino, name, fInfo, destinationId, null, new ArrayList());
	}

	public BackupFileEntry(String ino, String name, FileEntry2 fInfo, long destinationId, FullFileInfo fullInfo, List jobInfos)
	{
		this.fileName = name;
		this.destFile = fInfo;
		this.subIndexFolder = ino;
		this.destinationId = destinationId;
		this.jobInfos = jobInfos;
		if (fullInfo != null)
		{
			this.fullSize = fullInfo.getSize();
			this.fullLastModified = fullInfo.getLastModified();
			// The CRC is narrowed to int, keeping only its low 32 bits.
			this.fullCrc32 = (int) fullInfo.getCrc32();
			this.type = fullInfo.getType();
			this.encodedName = fullInfo.getChecksumPath();
			this.checksumFile = new FileEntry2(null, FileSystemObjectType.FILE);
			// The checksum file name is derived from the encoded checksum path by FileUtil.
			this.checksumFile.setName(FileUtil.getChecksumFileName(encodedName));
			this.checksumFile.setExists(true);
			this.checksumFile.setValid(true);
		}
	}

	public String getSubIndexFolder()
	{
		return subIndexFolder;
	}

	public void setSubIndexFolder(String subIndexFolder)
	{
		this.subIndexFolder = subIndexFolder;
	}

	public FileEntry2 getDestFile()
	{
		return destFile;
	}

	public void setDestFile(FileEntry2 destFile)
	{
		this.destFile = destFile;
	}

	public void setDestinationId(long destinationId)
	{
		this.destinationId = destinationId;
	}

	public long getDestinationId()
	{
		return destinationId;
	}

	public List getJobInfos()
	{
		return jobInfos;
	}

	public void addJobInfo(String backupJob, String type, FileEntry2 chk)
	{
		// The job info is built from the current destFile, so destFile must already be set.
		FileJobInfo jobInfo = new FileJobInfo(backupJob, this.getDestinationId(), destFile.getLastModified(), destFile.getSize(), destFile.getChecksum(), type);
		// contains relies on FileJobInfo.equals, which compares only the backup job. A repeated
		// job is not added even if its size or time differ, but the checksum file is still
		// replaced.
		if (!jobInfos.contains(jobInfo))
		{
			jobInfos.add(jobInfo);
		}
		this.setChecksumFile(chk);
	}

	public FileEntry2 getChecksumFile()
	{
		return checksumFile;
	}

	public void setChecksumFile(FileEntry2 checksumFile)
	{
		this.checksumFile = checksumFile;
	}

	public String getFileName()
	{
		return fileName;
	}

	public long getFullLastModified()
	{
		return fullLastModified;
	}

	public long getFullSize()
	{
		return fullSize;
	}

	public String getResolvedName()
	{
		return resolvedName;
	}

	public int getFullCrc32()
	{
		return fullCrc32;
	}

	/**
	 * Serialize this container into JSON form
	 *
	 * @return json
	 */
	public JSONObject toJson()
	{
		JSONObject jo = new JSONObject();
		jo.put("FileName", fileName);
		jo.put("SubIndexFolder", subIndexFolder);
		jo.put("Type", type);
		// Stored as hex, for example a full size of 255 becomes "ff".
		jo.put("FullSize", Long.toHexString(fullSize));
		jo.put("FullLastModified", Long.toHexString(fullLastModified));
		// The default -1 is written as "ffffffff".
		jo.put("FullCRC32", Integer.toHexString(fullCrc32));

		if (checksumFile != null)
		{
			long ckChecksumFileLastModified = checksumFile.getLastModified();
			// Negative times and sizes are left out of the JSON.
			if (ckChecksumFileLastModified >= 0)
			{
				jo.put("ChecksumFileLastModified", Long.toHexString(ckChecksumFileLastModified));
			}

			long ckChecksumFileSize = checksumFile.getSize();
			if (ckChecksumFileSize >= 0)
			{
				jo.put("ChecksumFileSize", Long.toHexString(ckChecksumFileSize));
			}
		}

		JSONArray ja = new JSONArray();
		for (Iterator it = jobInfos.iterator(); it.hasNext(); )
		{
			ja.put(((FileJobInfo)it.next()).toJson());
		}
		// The JobInfo key is always written, as an empty array when there are no jobs.
		jo.put("JobInfo", ja);
		jo.put("DownloadIndexIfDifferent", Boolean.toString(downloadIndexIfDifferent));

		return jo;
	}

	/**
	 * Parse a JSON object into this container object
	 *
	 * @param jo
	 */
	public void parseJson(int indexFileVersion, JSONObject jo)
	{
		// In version 1 each field is optional, but type, exists and valid are always set.
		if (indexFileVersion == 1)
		{
			if (jo.has("DestinationFileName"))
			{
				destFile.setName(jo.getString("DestinationFileName"));
			}
			if (jo.has("FileSize"))
			{
				destFile.setSize(LongUtils.parseLong(jo.getString("FileSize"), 16));
			}
			if (jo.has("LastModified"))
			{
				destFile.setLastModified(LongUtils.parseLong(jo.getString("LastModified"), 16));
			}
			if (jo.has("CRC32"))
			{
				destFile.setChecksum(IntUtils.parseInt(jo.getString("CRC32"), 16));
			}
			destFile.setType(FileSystemObjectType.FILE);
			destFile.setExists(true);
			destFile.setValid(true);

			if (jo.has("SubIndexFolder"))
			{
				subIndexFolder = jo.getString("SubIndexFolder");
			}
			if (jo.has("DestinationID"))
			{
				// DestinationID is read as a JSON number, not as a hex string.
				destinationId = jo.getLong("DestinationID");
			}
		}
		else
		{
			if (jo.has("SubIndexFolder"))
			{
				subIndexFolder = jo.getString("SubIndexFolder");
			}
			if (jo.has("Type"))
			{
				type = jo.getString("Type");
			}
			if (jo.has("FullSize"))
			{
				fullSize = LongUtils.parseLong(jo.getString("FullSize"), 16);
			}
			if (jo.has("FullLastModified"))
			{
				fullLastModified = LongUtils.parseLong(jo.getString("FullLastModified"), 16);
			}
			// The CRC is read only for index versions above 3. Otherwise fullCrc32 keeps its -1
			// default.
			if (jo.has("FullCRC32") && indexFileVersion > 3)
			{
				fullCrc32 = IntUtils.parseInt(jo.getString("FullCRC32"), 16);
			}

			if (jo.has("JobInfo"))
			{
				JSONArray jir = jo.getJSONArray("JobInfo");
				if (jir == null)
				{
					return;
				}
				for (Object o : jir)
				{
					jobInfos.add(new FileJobInfo(indexFileVersion, (JSONObject)o));
				}
			}
			// This needs at least one job-info entry. With none, get(-1) throws
			// IndexOutOfBoundsException.
			FileJobInfo fji = (FileJobInfo)jobInfos.get(jobInfos.size()-1);

			// fileName is reset to null when the key is absent, so it does not keep a stale value.
			fileName = null;
			if (jo.has("FileName"))
			{
				fileName = jo.getString("FileName");
			}
			// use last jobInfo to calculate destinationFileName
			String destinationFileName = IndexFileNames.getDestinationFileName(fileName, fji.getBackupJob());

			// For type "F" the stored name is the file name itself. Any other type uses the name
			// IndexFileNames builds for the last job.
			destFile.setName("F".equals(type) ? fileName : destinationFileName);
			destFile.setSize(fji.getFileSize());
			destFile.setLastModified(fji.getLastModified());
			if (indexFileVersion > 3)
			{
				destFile.setChecksum(fji.getCrc32());
			}
			destFile.setType(FileSystemObjectType.FILE);
			destFile.setExists(true);
			destFile.setValid(true);

			// The checksum name is always the job-derived destination name plus ".chk", even for
			// type "F".
			checksumFile.setName(destinationFileName + ".chk");
			if (indexFileVersion > 3)
			{
				if (jo.has("ChecksumFileLastModified"))
				{
					checksumFile.setLastModified(LongUtils.parseLong(jo.getString("ChecksumFileLastModified"), 16));
				}
				if (jo.has("ChecksumFileSize"))
				{
					checksumFile.setSize(LongUtils.parseLong(jo.getString("ChecksumFileSize"), 16));
				}
			}
			else
			{
				if (jo.has("ChecksumFileLastModified"))
				{
					checksumFile.setLastModified(Long.parseLong(jo.getString("ChecksumFileLastModified"), 16));
				}
				if (jo.has("ChecksumFileSize"))
				{
					checksumFile.setSize(Long.parseLong(jo.getString("ChecksumFileSize"), 16));
				}
			}
			checksumFile.setType(FileSystemObjectType.FILE);
			checksumFile.setExists(true);
			checksumFile.setValid(true);
			// resolvedName is the backup job of the last job-info entry.
			resolvedName = fji.getBackupJob();

			// download index if different is only read for index versions above 2
			if (indexFileVersion > 2)
			{
				// getBoolean accepts a boolean or the strings "true"/"false", and it throws
				// JSONException when the key is missing.
				downloadIndexIfDifferent = jo.getBoolean("DownloadIndexIfDifferent");
			}
		}
	}

	public BackupFileEntry copy()
	{
		// The destination file info, the checksum file info and the job list are passed by
		// reference, so the copy shares them with this entry.
		BackupFileEntry entry = new BackupFileEntry(subIndexFolder, fileName, destFile, destinationId, new FullFileInfo(fileName, null, fullSize, fullLastModified, fullCrc32, type, encodedName), jobInfos);
		entry.checksumFile = checksumFile;
		entry.resolvedName = resolvedName;
		entry.downloadIndexIfDifferent = downloadIndexIfDifferent;
		return entry;
	}

	@Override
	public Object clone()
	{
		// Returns the same shallow copy as copy().
		return this.copy();
	}
}
