/*
 * Subclass of CloudBaseExpt that declares no fields or constructors of its own.
 */
package com.ixdaria.backup;

public class CloudDefaultExpt
	extends CloudBaseExpt
{
}
