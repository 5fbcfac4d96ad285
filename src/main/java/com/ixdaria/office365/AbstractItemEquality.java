package com.ixdaria.office365;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.ixdaria.ani.util.ObjectUtil;

/**
 * Change detection between two backups of one item: the fields all items share, and the helpers
 * the item kinds use for their nested values. A subclass adds the fields of its item kind.
 */
public abstract class AbstractItemEquality
{
    /**
     * Static, so every item kind shares these comparators; a change here affects all of them.
     */
    protected static ChainedEquality itemComparator = new ChainedEquality(new SubItemEquality());

    protected static ChainedEquality fieldComparator = new ChainedEquality(ObjectUtil::isEqual);

    /**
     * The same item, or two nulls, are equal; otherwise both must be of one class with the same
     * id and name.
     */
    public boolean equalsItem(ModelItem a, ModelItem b)
    {
        if (a == b) return true;
        // Items of different classes never match, even with the same id and name.
        if (a == null || b == null || a.getClass() != b.getClass()) return false;

        // Only id and name are compared here; a subclass must compare its own fields.
        return ObjectUtil.isEqual(a.getItemId(), b.getItemId())
                && ObjectUtil.isEqual(a.getName(), b.getName());
    }

    /**
     * Lists of entries are equal when they have the same size and their members match in order;
     * members that are items are compared by this equality, so nested items take part in it.
     */
    protected boolean equalsEntries(List<?> a, List<?> b)
    {
        if (a == b) return true;
        // A null list equals only another null list: unlike facets, null and empty lists differ.
        if (a == null || b == null || a.size() != b.size()) return false;

        for (int i = 0; i < a.size(); i++)
        {
            Object x = a.get(i), y = b.get(i);
            // Item comparison is used only when both members are items; an item against a non-item
            // falls to ObjectUtil.isEqual.
            boolean same = (x instanceof ModelItem && y instanceof ModelItem)
                    ? equalsItem((ModelItem) x, (ModelItem) y)
                    : ObjectUtil.isEqual(x, y);
            if (!same) return false;
        }
        return true;
    }

    /**
     * A missing facet and an empty one are equal.
     */
    protected boolean equalsFacet(Map<String, String> a, Map<String, String> b)
    {
        // null against an empty map is equal, but null against a map with entries is not.
        return ObjectUtil.isEqual(a == null ? Collections.emptyMap() : a, b == null ? Collections.emptyMap() : b);
    }

    /**
     * A missing property set and an empty one are equal.
     */
    protected boolean equalsProperties(Map<String, String> a, Map<String, String> b)
    {
        return equalsFacet(a, b);
    }

    /**
     * References to a user (an address or principal name) are compared ignoring case.
     */
    protected boolean equalsReference(String a, String b)
    {
        // A null reference equals only null.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    static boolean equalsSubItem(SubItem a, SubItem b)
    {
        if (a == b) return true;
        if (a == null || b == null) return false;

        // Compares name and value only.
        return ObjectUtil.isEqual(a.getName(), b.getName()) && ObjectUtil.isEqual(a.getValue(), b.getValue());
    }

    static boolean equalsListSubItem(ListSubItem a, ListSubItem b)
    {
        if (a == b) return true;
        if (a == null || b == null) return false;

        return ObjectUtil.isEqual(a.getLabel(), b.getLabel())
                && a.getLastModifiedDateTime() == b.getLastModifiedDateTime()
                && a.getSize() == b.getSize();
    }
}
