package com.ixdaria.office365;

import lombok.Getter;
import lombok.Setter;

/**
 * A backed-up Microsoft 365 item: the fields every item kind has. The *Equality classes compare
 * two copies of one item from two backups to tell whether it changed.
 */
@Getter
@Setter
public abstract class ModelItem
{
    /**
     * Lombok generates the getters and setters; both fields stay null until set.
     */
    private String itemId;
    private String name;
}
