/*
 * Holds a drive file's content, hash, sharing, quota and retrieval properties as a Lombok bean
 * that extends DriveItem, with a getter and setter for each field. The data flag also gets a
 * has-named reader.
 */
package com.ixdaria.office365;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A file of a drive with its content facet, hashes, sharing and quota fields.
 */
@Getter
@Setter
public class FileItem extends DriveItem
{
    private long updateDateTime;
    private long uploadDateTime;
    private Map<String, String> fileFacet;
    private String mimeType;
    private String quickXorHash;
    private String sha1Hash;
    private String sha256Hash;
    private String crc32Hash;
    private boolean archived;
    /**
     * Boxed, so it can be null, unlike the primitive flags.
     */
    private Boolean booleanValue;
    private String date;
    private String dateDescription;
    private long bytesUsed;
    private long creationDateTime;
    private int exceptionCode;
    private String exceptionName;
    private long fileSize;
    /**
     * A numeric id of its own, separate from the string item id that DriveItem inherits.
     */
    private long id;
    private List<String> attributes;
    private List<String> permissions;
    private List<String> sharedWith;
    private List<String> versions;
    private int itemCount;
    private long lastAccessedDateTime;
    private String lastAccessedDateTimeDescription;
    /**
     * Unlike the long date-time fields in this class, this one is kept as a String.
     */
    private String lastModifiedDateTime;
    private Map<String, String> moreProperties;
    private int nameConflictOption;
    private int position;
    private String createdBy;
    private String modifiedBy;
    private long quota;
    private long quotaRestored;
    private long quotaUsed;
    private String ownerId;
    private String ownerName;
    private String driveId;
    private Map<String, String> properties;
    private int sendCopyOption;
    private long contentSize;
    private boolean skipDownload;
    private long timeLimit;
    private List<String> labels;
    private List<String> labelIds;
    private String description;
    private boolean bypassQuota;
    private String localDateTime;
    /**
     * Lombok's getter for this field is isData; hasData below returns the same value.
     */
    private boolean data;
    private String computedMd5Checksum;
    private List<String> tags;
    private List<String> categories;
    private long timeLimitDateTime;

    public boolean hasData()
    {
        return data;
    }
}
