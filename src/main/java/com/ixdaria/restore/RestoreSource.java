/*
 * Declares a restore source type that adds nothing to the base source.
 */
package com.ixdaria.restore;

public interface RestoreSource extends BaseSource
{
}
