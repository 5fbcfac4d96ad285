package com.ixdaria.exchange;

/**
 * How much of a folder or item a find call returns (EWS BaseShape).
 */
public enum PropertyScope
{
    ID("IdOnly"),
    DEFAULT("Default"),
    ALL("AllProperties");

    /**
     * The BaseShape text the request sends; ID asks for ids alone.
     */
    private final String baseShape;

    PropertyScope(String baseShape)
    {
        this.baseShape = baseShape;
    }

    public String getBaseShape()
    {
        return baseShape;
    }
}
