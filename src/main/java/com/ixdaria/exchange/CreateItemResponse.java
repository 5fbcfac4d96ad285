package com.ixdaria.exchange;

/**
 * The id of the item a CreateItem call made.
 */
public class CreateItemResponse
{
    /**
     * The server's id of the new item, for later calls on it.
     */
    private final ItemId itemId;

    public CreateItemResponse(ItemId itemId)
    {
        this.itemId = itemId;
    }

    public ItemId getItemId()
    {
        return itemId;
    }
}
