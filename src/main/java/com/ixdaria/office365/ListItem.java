/*
 * Holds one backed-up SharePoint list item with its versions, column values, fields, links, child
 * items and SharePoint identifiers, and adds them to the item id and name of ModelItem; Lombok
 * generates a getter and setter for each field.
 */
package com.ixdaria.office365;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * An item of a SharePoint list or document library.
 */
@Getter
@Setter
public class ListItem extends ModelItem
{
    private String contentType;
    private String eTag;
    private long createdDateTime;
    private long modifiedDateTime;
    private long lastActivityDateTime;
    private int versionNo;
    private int versionCount;
    /**
     * The versions of this item, each with its label, last modified time and size.
     */
    private List<ListSubItem> itemVersions;
    private Map<String, String> columnValue;
    private boolean driveItem;
    private boolean image;
    private List<String> columns;
    private List<SubItem> fields;
    private List<SubItem> links;
    private List<SubItem> analytics;
    private int fieldCount;
    private String lastModifiedDateTimeDescription;
    private String webUrl;
    /**
     * Child items of the same type, which can nest to any depth.
     */
    private List<ListItem> children;
    private String parentId;
    private String parentReference;
    private String sharePointIds;
    private String listId;
    private List<SubItem> subscriptions;
    private String sharepointGuid;
    private String siteId;
    private int itemType;
    private int listTemplate;
    private String displayName;
    private String originalName;
    private int templateId;
    private String uniqueId;
    private String serverRelativeUrl;
    private String author;
    private String editor;
    private String checkedOutBy;
    private String checkInComment;
    private String versionLabel;
    private List<String> roleAssignments;
    private List<String> contentTypes;

    /**
     * Because a method of this name is declared here, Lombok generates no getter of its own for
     * eTag; the setter still comes from Lombok.
     */
    public String getETag()
    {
        return eTag;
    }
}
