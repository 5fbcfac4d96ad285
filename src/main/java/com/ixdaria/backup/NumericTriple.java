/*
 * Declares an interface whose implementations expose three long values, each through its own
 * getter.
 */
package com.ixdaria.backup;

/**
 * Three related numbers.
 */
public interface NumericTriple
{
    public long getFirst();

    public long getSecond();

    public long getThird();
}
