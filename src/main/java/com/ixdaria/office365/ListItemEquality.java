/*
 * Decides whether two list items carry the same data. The ListItem overload runs the inherited
 * base check, then one && chain over content type, timestamps, version data, column values,
 * fields, links, analytics, children, parent and site identifiers, subscriptions, authorship,
 * check-in data, role assignments and content types. Item versions go through a static
 * ChainedEquality built once around ListSubItemEquality; fields, links, analytics and
 * subscriptions go through the inherited itemComparator, and columns, children, role assignments
 * and content types through the inherited equalsEntries. The ModelItem override forwards generic
 * calls to the typed overload.
 */
package com.ixdaria.office365;

import com.ixdaria.ani.util.ObjectUtil;

/**
 * Equality for list items: the base fields first, then the list metadata, versions, fields and
 * children.
 */
public class ListItemEquality extends AbstractItemEquality
{
    /**
     * Protected and static, so subclasses share the one instance; assigning it again would change
     * the version comparison for every ListItemEquality at once.
     */
    protected static ChainedEquality nestedComparator;

    /**
     * Runs once when the class is first initialized, before any instance can compare.
     */
    static
    {
        // The static comparator is shared by all instances and compares item versions as
        // ListSubItems.
        nestedComparator = new ChainedEquality(
                new ListSubItemEquality());
    }

    /**
     * Returns true only if every check agrees. The version number and count are compared before
     * nestedComparator walks the version lists, so version counts 3 and 4 return false without
     * touching either list. The unique id and version label count as equal when both are null,
     * unequal when only one is, and otherwise use equals; the field count is checked after the
     * fields themselves.
     */
    public boolean equalsItem( ListItem a, ListItem b )
    {
        // The base check runs first so a mismatch there ends the comparison early.
        if (false == super.equalsItem( a, b )) return false;

        // The comparison is in line order and stops at the first false, so later fields are not
        // read once one differs.
        return (true
                && ObjectUtil.isEqual( a.getContentType(), b.getContentType() )
                && ObjectUtil.isEqual( (Object)a.getETag(), (Object)b.getETag() )
                && a.getCreatedDateTime() == b.getCreatedDateTime()
                && a.getModifiedDateTime() == b.getModifiedDateTime()
                && a.getLastActivityDateTime()   == b.getLastActivityDateTime()
                && a.getVersionNo()   == b.getVersionNo()
                && a.getVersionCount() == b.getVersionCount()
                && nestedComparator.areEqual( a.getItemVersions(), b.getItemVersions() )
                && ObjectUtil.isEqual( a.getColumnValue(), b.getColumnValue() )
                && ObjectUtil.isEqual( (Object)a.isDriveItem(), (Object)b.isDriveItem() )
                && ObjectUtil.isEqual( (Object)a.isImage(), (Object)b.isImage() )

                && equalsEntries( a.getColumns(), b.getColumns() )
                && itemComparator.areEqual( a.getFields(), b.getFields() )
                && itemComparator.areEqual( a.getLinks(), b.getLinks() )
                && itemComparator.areEqual( a.getAnalytics(), b.getAnalytics() )
                && a.getFieldCount() == b.getFieldCount()
                && ObjectUtil.isEqual( (Object)a.getLastModifiedDateTimeDescription(), (Object)b.getLastModifiedDateTimeDescription() )
                && ObjectUtil.isEqual( (Object)a.getWebUrl(), (Object)b.getWebUrl() )
                && equalsEntries(a.getChildren(), b.getChildren())
                && ObjectUtil.isEqual( (Object)a.getParentId(), (Object)b.getParentId() )
                && ObjectUtil.isEqual( (Object)a.getParentReference(), (Object)b.getParentReference() )
                && ObjectUtil.isEqual( (Object)a.getSharePointIds(), (Object)b.getSharePointIds() )
                && ObjectUtil.isEqual( (Object)a.getListId(), (Object)b.getListId() )
                && itemComparator.areEqual(a.getSubscriptions(), b.getSubscriptions())
                && ObjectUtil.isEqual( (Object)a.getSharepointGuid(), (Object)b.getSharepointGuid() )
                && ObjectUtil.isEqual( (Object)a.getSiteId(), (Object)b.getSiteId() )
                && a.getItemType() == b.getItemType()
                && a.getListTemplate() == b.getListTemplate()
                && ObjectUtil.isEqual( a.getDisplayName(), b.getDisplayName() )

                && ObjectUtil.isEqual( (Object)a.getOriginalName(), (Object)b.getOriginalName() )
                && a.getTemplateId()   == b.getTemplateId()
                && ( a.getUniqueId() == null ? b.getUniqueId() == null
                : a.getUniqueId().equals( b.getUniqueId() )
        )
                && ObjectUtil.isEqual( (Object)a.getServerRelativeUrl(), (Object)b.getServerRelativeUrl() )
                && ObjectUtil.isEqual( a.getAuthor(), b.getAuthor() )
                && ObjectUtil.isEqual( a.getEditor(), b.getEditor() )
                && ObjectUtil.isEqual( a.getCheckedOutBy(), b.getCheckedOutBy() )
                && ObjectUtil.isEqual( a.getCheckInComment(), b.getCheckInComment() )
                && ( a.getVersionLabel() == null ? b.getVersionLabel() == null
                : a.getVersionLabel().equals( b.getVersionLabel() ) )

                && equalsEntries(a.getRoleAssignments(), b.getRoleAssignments())
                && equalsEntries(a.getContentTypes(), b.getContentTypes())
        );
    }

    /**
     * Overrides the generic entry point, so a call through a ModelItem or parent-class reference
     * still runs the list comparison above.
     */
    @Override
    public boolean equalsItem( ModelItem a, ModelItem b )
    {
        // Both arguments must be ListItem, or the cast throws ClassCastException.
        return equalsItem( (ListItem)a, (ListItem)b );
    }
}
