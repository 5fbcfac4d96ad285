/*
 * Empty class with no fields or methods of its own.
 */
package com.ixdaria.restore;

class EmptyRestoreHolder
{
}
