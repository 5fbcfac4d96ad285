/*
 * Class with no fields or methods.
 */
package com.ixdaria.restore;

public class ReservedHolder
{

}
