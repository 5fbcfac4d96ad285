package com.ixdaria.office365;

import com.ixdaria.ani.util.ObjectUtil;

/**
 * Decides whether two composite items match: the base checks run first, then key, kind and the
 * list of sub-items. The ModelItem overload casts and delegates to the typed method.
 */
public class ItemEquality extends AbstractItemEquality
{
    /**
     * One comparator, built once in the static block, is shared by every instance and compares
     * sub-item lists through SubItemEquality.
     */
    protected static ChainedEquality nestedComparator;

    static
    {
        nestedComparator = new ChainedEquality(
                new SubItemEquality());
    }

    public boolean equalsItem( CompositeItem a, CompositeItem b )
    {
        if ( false == super.equalsItem( a, b ) ) return false;

        // The kind is compared with ==, so it must be a primitive or an enum constant for equal
        // kinds to match.
        return ( true
                && ObjectUtil.isEqual( (Object)a.getKey(), (Object) b.getKey() )
                && a.getKind() == b.getKind()
                && nestedComparator.areEqual( a.getSubItems(), b.getSubItems() )
        );
    }

    @Override
    public boolean equalsItem( ModelItem a, ModelItem b )
    {
        return equalsItem( (CompositeItem)a, (CompositeItem)b );
    }
}
