/*
 * Compares two file items at the deepest level of the equality chain. The FileItem overload first
 * runs the inherited drive item comparison, then one && chain over the file facet, hashes, sizes,
 * timestamps, owners, quotas, permissions, versions, labels, tags and categories. The DriveItem,
 * ListItem and ModelItem overrides all cast to FileItem and forward to it, so whichever overload a
 * caller's static types select, the full file comparison runs. Helpers such as equalsFacet,
 * equalsEntries, equalsReference and equalsProperties, and the fieldComparator field, come from
 * the parent classes.
 */
package com.ixdaria.office365;

import com.ixdaria.ani.util.ObjectUtil;

/**
 * Deepest equality level: it checks every drive and list item field, then the file fields.
 */
public class FileItemEquality extends DriveItemEquality
{
    /**
     * Returns true only when the drive-level check and every field below agree; the chain stops at
     * the first false. The hashes come before the permission, shared-with and version lists, so a
     * content difference ends the check before those lists are walked. Example: two files with the
     * same hashes but file sizes 100 and 200 fail at the size check, and the later permission,
     * quota, label and tag fields are never read.
     */
    public boolean equalsItem(FileItem a, FileItem b)
    {
        // super dispatches to the DriveItem overload, which in turn calls the ListItem and base
        // checks.
        if (false == super.equalsItem(a, b)) return false;

        // Fields compared with == match only when both values are the same reference, or the same
        // value for primitives; ObjectUtil.isEqual compares by value.
        return (true
                && a.getUpdateDateTime() == b.getUpdateDateTime()
                && a.getUploadDateTime() == b.getUploadDateTime()

                && equalsFacet(a.getFileFacet(), b.getFileFacet())
                && ObjectUtil.isEqual(a.getMimeType(), b.getMimeType())
                && ObjectUtil.isEqual(a.getQuickXorHash(), b.getQuickXorHash())
                && ObjectUtil.isEqual(a.getSha1Hash(), b.getSha1Hash())
                && ObjectUtil.isEqual(a.getSha256Hash(), b.getSha256Hash())
                && ObjectUtil.isEqual(a.getCrc32Hash(), b.getCrc32Hash())

                && a.isArchived() == b.isArchived()
                && a.getBooleanValue() == b.getBooleanValue()
                && ObjectUtil.isEqual((Object)a.getDate(), (Object) b.getDate())
                && ObjectUtil.isEqual((Object)a.getDateDescription(), (Object) b.getDateDescription())

                && a.getBytesUsed() == b.getBytesUsed()
                && a.getCreationDateTime() == b.getCreationDateTime()
                && a.getExceptionCode() == b.getExceptionCode()
                && ObjectUtil.isEqual((Object)a.getExceptionName(), (Object) b.getExceptionName())
                && a.getFileSize() == b.getFileSize()
                && a.getId() == b.getId()
                && equalsEntries(a.getAttributes(), b.getAttributes())
                && fieldComparator.areEqual(a.getPermissions(), b.getPermissions())
                && fieldComparator.areEqual(a.getSharedWith(), b.getSharedWith())
                && fieldComparator.areEqual(a.getVersions(), b.getVersions())
                && a.getItemCount() == b.getItemCount()
                && a.getLastAccessedDateTime() == b.getLastAccessedDateTime()
                && ObjectUtil.isEqual((Object)a.getLastAccessedDateTimeDescription(), (Object) b.getLastAccessedDateTimeDescription())
                && ObjectUtil.isEqual((Object)a.getLastModifiedDateTime(), (Object) b.getLastModifiedDateTime())
                && ObjectUtil.isEqual(a.getMoreProperties(), b.getMoreProperties())
                && a.getNameConflictOption() == b.getNameConflictOption()
                && a.getPosition() == b.getPosition()
                && equalsReference(a.getCreatedBy(), b.getCreatedBy())
                && equalsReference(a.getModifiedBy(), b.getModifiedBy())
                && a.getQuota() == b.getQuota()
                && a.getQuotaRestored() == b.getQuotaRestored()
                && a.getQuotaUsed() == b.getQuotaUsed()
                && ObjectUtil.isEqual((Object)a.getOwnerId(), (Object) b.getOwnerId())
                && ObjectUtil.isEqual((Object)a.getOwnerName(), (Object) b.getOwnerName())
                && ObjectUtil.isEqual((Object)a.getDriveId(), (Object) b.getDriveId())
                && equalsProperties(a.getProperties(), b.getProperties())
                && a.getSendCopyOption() == b.getSendCopyOption()
                && a.getContentSize() == b.getContentSize()
                && a.isSkipDownload() == b.isSkipDownload()
                && a.getTimeLimit() == b.getTimeLimit()

                && ObjectUtil.isEqual(a.getLabels(), b.getLabels())
                && ObjectUtil.isEqual(a.getLabelIds(), b.getLabelIds())

                && ObjectUtil.isEqual((Object)a.getDescription(), (Object) b.getDescription())
                && a.isBypassQuota() == b.isBypassQuota()
                && ObjectUtil.isEqual((Object)a.getLocalDateTime(), (Object) b.getLocalDateTime())
                && a.hasData() == b.hasData()
                && ObjectUtil.isEqual((Object)a.getComputedMd5Checksum(), (Object) b.getComputedMd5Checksum())
                && ObjectUtil.isEqual(a.getTags(), b.getTags())
                && ObjectUtil.isEqual(a.getCategories(), b.getCategories())
                && a.getTimeLimitDateTime() == b.getTimeLimitDateTime()
        );
    }

    /**
     * The super call in the FileItem overload binds to the parent's DriveItem version directly,
     * not to this override, so it does not loop back here; this override serves callers whose
     * static argument type is DriveItem.
     */
    @Override
    public boolean equalsItem(DriveItem a, DriveItem b)
    {
        // These overrides keep the virtual dispatch at the FileItem level; non-file items throw
        // ClassCastException.
        return equalsItem((FileItem)a, (FileItem)b);
    }

    /**
     * Serves callers whose static argument type is ListItem; a list item that is not a FileItem
     * fails the cast.
     */
    @Override
    public boolean equalsItem(ListItem a, ListItem b)
    {
        return equalsItem((FileItem)a, (FileItem)b);
    }

    /**
     * Generic entry point: a call through a ModelItem reference lands here and runs the full file
     * comparison.
     */
    @Override
    public boolean equalsItem(ModelItem a, ModelItem b)
    {
        return equalsItem((FileItem)a, (FileItem)b);
    }
}
