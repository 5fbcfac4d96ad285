package com.ixdaria.office365;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * An item made of a key, a kind and its sub-items.
 */
@Getter
@Setter
public class CompositeItem extends ModelItem
{
    private String key;
    private int kind;
    private List<SubItem> subItems;
}
