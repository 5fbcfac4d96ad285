/*
 * Checked exception type that declares no fields or constructors of its own.
 */
package com.ixdaria.event;

public class JobException extends Exception
{
}
