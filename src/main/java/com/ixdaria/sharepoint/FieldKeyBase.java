package com.ixdaria.sharepoint;

/**
 * The key of a source/target field value; its text (the field's name) is what callers read.
 */
abstract class FieldKeyBase
{
	/**
	 * Subclasses must return the field's name. Callers use that text as the key.
	 */
	@Override
	public abstract String toString();
}
