package com.ixdaria.exchange;

/**
 * How a folder or item is deleted (EWS DeleteType).
 */
public enum DeleteMode
{
    HARD_DELETE("HardDelete"),
    SOFT_DELETE("SoftDelete"),
    MOVE_TO_DELETED_ITEMS("MoveToDeletedItems");

    /**
     * The exact EWS DeleteType value sent, so its spelling must match the schema.
     */
    private final String deleteType;

    DeleteMode(String deleteType)
    {
        this.deleteType = deleteType;
    }

    public String getDeleteType()
    {
        return deleteType;
    }
}
