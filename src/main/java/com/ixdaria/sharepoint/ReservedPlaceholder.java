/*
 * Empty class with no fields or methods of its own.
 */
package com.ixdaria.sharepoint;

public class ReservedPlaceholder {
}
