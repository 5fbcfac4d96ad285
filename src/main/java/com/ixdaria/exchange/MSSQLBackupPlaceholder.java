/*
 * Declares an empty class with no fields or methods.
 */
package com.ixdaria.exchange;

public class MSSQLBackupPlaceholder
{
}
