package com.ixdaria.office365;

import lombok.Getter;
import lombok.Setter;

/**
 * One version of a list item.
 */
@Getter
@Setter
public class ListSubItem
{
    /**
     * One entry of ListItem.itemVersions. Lombok generates the getters and setters.
     */
    private String label;
    private long lastModifiedDateTime;
    private long size;
}
