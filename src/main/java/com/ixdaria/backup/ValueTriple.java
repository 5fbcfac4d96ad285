/*
 * Three related text values, each read through its own getter.
 */
package com.ixdaria.backup;

/**
 * Three related values.
 */
public interface ValueTriple
{
    public String getFirst();

    public String getSecond();

    public String getThird();
}
