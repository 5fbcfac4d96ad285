package com.ixdaria.backup;

/**
 * Holds one list item at an index, under a label.
 */
public interface ItemHolder
{
    public ListItem getItem();

    public int getIndex();

    public String getLabel();
}
