/*
 * Element test that each EqualityAdapter here is built around.
 */
package com.ixdaria.backup;

public interface EqualityComparator
{
    public boolean matches(Object first, Object second);
}
