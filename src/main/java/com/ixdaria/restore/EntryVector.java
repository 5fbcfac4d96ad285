/*
 * A raw Vector subtype that adds no behavior of its own.
 */
package com.ixdaria.restore;

import java.util.Vector;

public class EntryVector extends Vector
{
}
