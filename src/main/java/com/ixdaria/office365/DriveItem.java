package com.ixdaria.office365;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * An item of a drive: a list item with a size and a file or folder kind.
 */
@Getter
@Setter
public class DriveItem extends ListItem
{
    private long size;
    private boolean deleted;
    /**
     * file and folder are separate flags; toItem sets each from its own facet, so an item may have
     * neither.
     */
    private boolean file;
    private boolean folder;
    private List<String> thumbnailSet;
}
