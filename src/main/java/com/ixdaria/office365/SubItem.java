package com.ixdaria.office365;

import lombok.Getter;
import lombok.Setter;

/**
 * A named value held by a composite or list item (a field, link or subscription).
 */
@Getter
@Setter
public class SubItem
{
    /**
     * Lombok generates the accessors; name and value stay null until set.
     */
    private String name;
    private String value;
}
