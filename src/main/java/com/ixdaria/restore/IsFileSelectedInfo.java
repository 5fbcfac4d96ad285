/*
 * Database record stating whether the file with a given id is selected. Records order and compare
 * equal by file id alone through NumberUtil.compare, so the selected flag plays no part. clone
 * copies both fields into a new record.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.NumberUtil;

public class IsFileSelectedInfo implements DbRecord
{
    private long fileId;
    private boolean selected;

    /**
     * Defaults to file id -1 and not selected.
     */
    public IsFileSelectedInfo()
    {
        this(-1L);
    }

    /**
     * A record built from an id alone reports not selected.
     */
    public IsFileSelectedInfo(long fileId)
    {
        this(fileId, false);
    }

    public IsFileSelectedInfo(long fileId, boolean selected)
    {
        this.fileId = fileId;
        this.selected = selected;
    }
    
    public boolean isSelected()
    {
        return selected;
    }
    
    @Override
    public String toString()
    {
        return "[IsFileSelectedInfo]" +
               "[lFileId=" + fileId + "]" +
               "[bIsSelected=" + selected + "]";
    }
    
    @Override
    public int compareTo(Object other)
    {
        if(this == other)
        {
            return 0;
        }
        if(!(other instanceof IsFileSelectedInfo))
        {
            throw new CacheRuntimeException("[IsFileSelectedInfo.compareTo] other is not of IsSelectedInfo type!");
        }
        return NumberUtil.compare(fileId, (((IsFileSelectedInfo)other).fileId));
    }
    
    @Override
    public boolean equals(Object other)
    {
        return compareTo(other) == 0;
    }
    
    @Override
    public Object clone()
    {
        return new IsFileSelectedInfo(fileId, selected);
    }
}
