/*
 * Collects changes keyed by Office365File, each key mapped to a list and kept in insertion order,
 * and holds lists of new and removed items that callers set.
 */
package com.ixdaria.restore;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChangeMap
{
	private Map itemMap = new LinkedHashMap();
	private List newItems;
	private List removedItems;
    
    public Map getItemMap()
    {
        return itemMap;
    }
    
    public void putItem(Office365File key, List list)
    {
        itemMap.put(key, list);
    }
    
    public void setNewItems(List list)
    {
        newItems = list;
    }
    
    public void setRemovedItems(List list)
    {
        removedItems = list;
    }
}
