/*
 * Compares the base fields of two entries and supplies the static field-level helpers that the
 * entry-specific checkers subclassing it reuse. deepEquals walks the BaseEntry fields in a single
 * && chain, calling the helpers for nested specs and values and an adapter for the list-item
 * collection. Every helper first asks isEqual whether the two values are already equal and returns
 * true at once if so; otherwise it compares their fields one by one. Some helpers nest: an item
 * holder compares its list item through equalsListItem, and a group member compares its detail
 * through equalsMemberDetail. The adapters are static, so each one is shared by all checkers.
 */
package com.ixdaria.backup;

import static com.ixdaria.afc.util.ObjectUtil.isEqual;

public class EqualityChecker
{
    // Adapters that apply the element comparators to nested values
    private static EqualityAdapter listItemComparator = new EqualityAdapter(new ListItemComparator());
    
    /**
     * Package-private so the composite and standard checkers in this package can compare their
     * holder collections with it. It is built around ItemHolderComparator, whose matches method
     * casts to ItemHolder.
     */
    static EqualityAdapter itemHolderComparator = new EqualityAdapter(new ItemHolderComparator());
    
    /**
     * Protected for subclasses; ExtendedEntryEqualityChecker uses it to compare descriptor
     * collections.
     */
    protected static EqualityAdapter descriptorComparator = new EqualityAdapter(new DescriptorComparator());
    
    /**
     * Once the isEqual shortcut fails, checks name, value, type, size, path and flags. This is the
     * element test behind listItemComparator and behind the item field of equalsItemHolder.
     */
    final static boolean equalsListItem(ListItem first, ListItem second)
    {
        if (isEqual(first, second))
        {
            return true;
        }
        return isEqual(first.getName(), second.getName()) && isEqual(first.getValue(), second.getValue()) && isEqual(first.getType(), second.getType()) && first.getSize() == second.getSize() && isEqual(first.getPath(), second.getPath()) && first.getFlags() == second.getFlags();
    }
    
    /**
     * Subclasses also call this directly for single Descriptor fields, and DescriptorComparator
     * wraps it for descriptor collections.
     */
    final static boolean equalsDescriptor(Descriptor first, Descriptor second)
    {
        if (isEqual(first, second))
        {
            return true;
        }
        return isEqual(first.getName(), second.getName()) && isEqual(first.getVersion(), second.getVersion()) && isEqual(first.getVendor(), second.getVendor()) && isEqual(first.getPath(), second.getPath()) && isEqual(first.getDescription(), second.getDescription());
    }
    
    /**
     * Private, because only deepEquals uses it, for the primary and secondary specs.
     */
    private final static boolean equalsNumericSpec(NumericSpec first, NumericSpec second)
    {
        if (isEqual(first, second))
        {
            return true;
        }
        return first.getStart() == second.getStart() && first.getEnd() == second.getEnd() && first.getStep() == second.getStep() && first.getCount() == second.getCount() && first.getUnit() == second.getUnit() && first.getOffset() == second.getOffset();
    }
    
    private final static boolean equalsKeyedValue(KeyedValue first, KeyedValue second)
    {
        if (isEqual(first, second))
        {
            return true;
        }
        return first.getKey() == second.getKey() && isEqual(first.getValue(), second.getValue());
    }
    
    final static boolean equalsValuePair(ValuePair first, ValuePair second)
    {
        if (isEqual(first, second))
        {
            return true;
        }
        return isEqual(first.getFirst(), second.getFirst()) && isEqual(first.getSecond(), second.getSecond());
    }
    
    private final static boolean equalsTaggedSpec(TaggedSpec first, TaggedSpec second)
    {
        if (isEqual(first, second))
        {
            return true;
        }
        return first.getTag() == second.getTag() && isEqual(first.getName(), second.getName()) && isEqual(first.getValue(), second.getValue()) && isEqual(first.getDescription(), second.getDescription());
    }
    
    /**
     * The held item is checked with equalsListItem before the index and label. So two holders with
     * equal index and label but different items still differ.
     */
    final static boolean equalsItemHolder(ItemHolder first, ItemHolder second)
    {
        if (isEqual(first, second))
        {
            return true;
        }
        return equalsListItem(first.getItem(), second.getItem()) && first.getIndex() == second.getIndex() && isEqual(first.getLabel(), second.getLabel());
    }
    
    final static boolean equalsValueTriple(ValueTriple first, ValueTriple second)
    {
        if (isEqual(first, second))
        {
            return true;
        }
        return isEqual(first.getFirst(), second.getFirst()) && isEqual(first.getSecond(), second.getSecond()) && isEqual(first.getThird(), second.getThird());
    }
    
    final static boolean equalsNumericTriple(NumericTriple first, NumericTriple second)
    {
        if (isEqual(first, second))
        {
            return true;
        }
        return first.getFirst() == second.getFirst() && first.getSecond() == second.getSecond() && first.getThird() == second.getThird();
    }
    
    /**
     * Compares the member detail through equalsMemberDetail. GroupMemberComparator wraps this
     * method for the member collections of group entries.
     */
    final static boolean equalsGroupMember(GroupMember first, GroupMember second)
    {
        if (isEqual(first, second))
        {
            return true;
        }
        return isEqual(first.getName(), second.getName()) && equalsMemberDetail(first.getDetail(), second.getDetail()) && first.getOrder() == second.getOrder();
    }
    
    final static boolean equalsMemberDetail(MemberDetail first, MemberDetail second)
    {
        if (isEqual(first, second))
        {
            return true;
        }
        return first.getType() == second.getType() && isEqual(first.getName(), second.getName()) && first.getSize() == second.getSize() && isEqual(first.getPath(), second.getPath()) && first.getFlags() == second.getFlags() && isEqual(first.getValue(), second.getValue());
    }
    
    /**
     * Not static, so subclasses override it to cast to their own entry type and route to their
     * full comparison, and they reach this base version through super.deepEquals. Once the isEqual
     * shortcut fails, the first differing field ends the chain and returns false.
     */
    public boolean deepEquals(BaseEntry first, BaseEntry second)
    {
        if (isEqual(first, second))
        {
            return true;
        }
    
        return isEqual(first.getId(), second.getId()) 
               && isEqual(first.getName(), second.getName()) 
               && isEqual(first.getType(), second.getType())
               && listItemComparator.areEqual(first.getListItems(), second.getListItems())
               && isEqual(first.getOwner(), second.getOwner())
               && isEqual(first.getGroup(), second.getGroup())
               && first.getMode() == second.getMode() 
               && isEqual(first.getLocation(), second.getLocation())
               && equalsNumericSpec(first.getPrimarySpec(), second.getPrimarySpec())
               && isEqual(first.getCreator(), second.getCreator())
               && isEqual(first.getCreated(), second.getCreated())
               && isEqual(first.getModified(), second.getModified()) 
               && first.getRetryCount() == second.getRetryCount() 
               && first.getTimeout() == second.getTimeout()
               && isEqual(first.getCategory(), second.getCategory())
               && isEqual(first.getComment(), second.getComment())
               && isEqual(first.getDescription(), second.getDescription())
               && first.getVersion() == second.getVersion()
               && first.getStatus() == second.getStatus()
               && equalsNumericSpec(first.getSecondarySpec(), second.getSecondarySpec())
               && equalsKeyedValue(first.getKeyedValue(), second.getKeyedValue())
               && equalsTaggedSpec(first.getTaggedSpec(), second.getTaggedSpec())
               && isEqual(first.getTag(), second.getTag()) 
               && first.getFlags() == second.getFlags() 
               && first.getLimit() == second.getLimit() 
               && first.getInterval() == second.getInterval() 
               && first.getThreshold() == second.getThreshold() 
               && first.getLevel() == second.getLevel();
    }
}
