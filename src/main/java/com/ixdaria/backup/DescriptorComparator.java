/*
 * Adapts EqualityChecker.equalsDescriptor to the EqualityComparator contract by casting both
 * arguments to Descriptor, so other types fail the cast.
 */
package com.ixdaria.backup;

final class DescriptorComparator implements EqualityComparator
{
    public boolean equalsDescriptor(Descriptor first, Descriptor second)
    {
        return EqualityChecker.equalsDescriptor(first, second);
    }
    
    @Override
    public boolean matches(Object first, Object second)
    {
        return equalsDescriptor((Descriptor)first, (Descriptor)second);
    }
}
