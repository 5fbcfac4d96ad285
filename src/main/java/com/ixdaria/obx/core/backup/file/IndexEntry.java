package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.FileAttribute;
import com.ixdaria.ani.fsutil.FileType;

import org.json.JSONObject;

public class IndexEntry
{
    // Used to represent a null value in the index file for a long type number
    public static final String UNSET_HEX = Long.toHexString(-1L);

    // Represent the following format in json object for subindex entry record
    // {
    // "DestinationFileName" : "test.txt.002",
    // "FileSize" : "000000000000A02A",
    // "LastModified" : "00000157C48DCA6E",
    // "CRC32" : "B3B710D0",
    // "SubIndexFolder" : "SubIndex19EED902"
    // "DestinationID" : 1
    // }
    private JSONObject json;
    private FileAttribute fileInfo;
    private String subIndexFolder;
    /**
     * -1 marks an unknown destination, matching the default used when loading.
     */
    private long destinationId = -1L;

    public IndexEntry(JSONObject json)
    {
        this.json = json;

        // Load the values from the json object
        this.fileInfo = new FileAttribute();
        loadFromJson();
    }

    public IndexEntry(String subIndexFolder, FileAttribute fileInfo, long destinationId)
    {
        this.fileInfo = fileInfo;
        this.subIndexFolder = subIndexFolder;
        this.destinationId = destinationId;
    }

    public String getSubIndexFolder()
    {
        return subIndexFolder;
    }

    public FileAttribute getFileInfo()
    {
        return fileInfo;
    }

    public void setDestinationId(long destinationId)
    {
        this.destinationId = destinationId;
    }

    public long getDestinationId()
    {
        return destinationId;
    }

    public JSONObject toJson()
    {
        // convert attributes for file entry to json object
        JSONObject json = new JSONObject();
        json.put("DestinationFileName", fileInfo.getDestinationFileName());
        // Numbers are written as unpadded hex strings and read back in radix 16, e.g. a size of
        // 41002 is written as "a02a".
        json.put("FileSize", Long.toHexString(fileInfo.getFileSize()));
        json.put("LastModified", Long.toHexString(fileInfo.getLastModified()));
        json.put("CRC32", Integer.toHexString(fileInfo.getCrc32()));
        json.put("SubIndexFolder", subIndexFolder);
        json.put("DestinationID", destinationId);

        return json;
    }

    // Load the object with the json file
    public void loadFromJson()
    {
        fileInfo.setDestinationFileName(json.optString("DestinationFileName",""));
        fileInfo.setFileSize(Long.parseUnsignedLong(json.optString("FileSize", UNSET_HEX), 16));
        fileInfo.setLastModified(Long.parseUnsignedLong(json.optString("LastModified", UNSET_HEX), 16));
        // CRC32 is parsed as a long and narrowed, so values above 0x7FFFFFFF keep their bits as a
        // negative int.
        fileInfo.setCrc32((int) Long.parseUnsignedLong(json.optString("CRC32", UNSET_HEX), 16));
        // Every loaded entry is marked a valid plain file, whatever the JSON holds.
        fileInfo.setType(FileType.FILE);
        fileInfo.setSourceValid(true);
        fileInfo.setDestinationValid(true);

        subIndexFolder = json.optString("SubIndexFolder", "");
        destinationId = json.optLong("DestinationID", -1L);
    }
}
