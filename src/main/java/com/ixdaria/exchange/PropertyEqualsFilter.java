package com.ixdaria.exchange;

/**
 * A find restriction: the field equals the value (EWS IsEqualTo).
 */
public class PropertyEqualsFilter
{
    /**
     * The field URI as EWS names it, e.g. "item:Subject"; value is compared as given.
     */
    private final String fieldUri;
    private final String value;

    public PropertyEqualsFilter(String fieldUri, String value)
    {
        this.fieldUri = fieldUri;
        this.value = value;
    }

    public String getFieldUri()
    {
        return fieldUri;
    }

    public String getValue()
    {
        return value;
    }
}
