package com.ixdaria.exchange;

/**
 * Where the offset of a paged find is counted from (EWS IndexedPageView BasePoint).
 */
public enum PagingMode
{
    BEGINNING("Beginning"),
    END("End");

    /**
     * The BasePoint attribute text exactly as the request writes it.
     */
    private final String basePoint;

    PagingMode(String basePoint)
    {
        this.basePoint = basePoint;
    }

    public String getBasePoint()
    {
        return basePoint;
    }
}
