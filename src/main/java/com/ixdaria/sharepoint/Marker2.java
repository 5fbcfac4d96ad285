/*
 * Empty class with no fields, methods or declared constructor.
 */
package com.ixdaria.sharepoint;

public class Marker2
{
}
