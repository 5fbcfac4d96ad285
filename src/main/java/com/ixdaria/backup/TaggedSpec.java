package com.ixdaria.backup;

/**
 * A named value under a numeric tag.
 */
public interface TaggedSpec
{
    /**
     * The tag identifies the spec. The description is for display only.
     */
    public int getTag();

    public String getName();

    public String getValue();

    public String getDescription();
}
