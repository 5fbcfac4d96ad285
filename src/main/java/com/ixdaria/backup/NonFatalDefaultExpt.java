/*
 * NonFatalExpt subclass with only the implicit constructor, which gets NonFatalExpt's placeholder
 * message.
 */
package com.ixdaria.backup;

public class NonFatalDefaultExpt
	extends NonFatalExpt
{
}
