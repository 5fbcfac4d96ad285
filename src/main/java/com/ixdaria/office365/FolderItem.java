package com.ixdaria.office365;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A mail folder with its child folders and message rules.
 */
@Getter
@Setter
public class FolderItem extends ModelItem
{
    private String displayName;
    private String parentFolderId;
    /**
     * Nested folders compared through equalsEntries match by id and name only.
     */
    private List<FolderItem> childFolders;
    private String wellKnownName;
    private int totalItemCount;
    private String folderClass;
    private String folderPath;
    private List<String> messageRules;
}
