package com.ixdaria.exchange;

import java.util.List;

/**
 * The items a MoveItem call moved, as they stand in the target folder.
 */
public class ItemMoveResult
{
    private final List items;

    public ItemMoveResult(List items)
    {
        // Held as given, not copied, so later changes to the list show here.
        this.items = items;
    }

    public List getItems()
    {
        return items;
    }
}
