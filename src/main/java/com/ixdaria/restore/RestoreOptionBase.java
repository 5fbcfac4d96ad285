/*
 * Abstract class with no members, fields or behaviour.
 */
package com.ixdaria.restore;

public abstract class RestoreOptionBase {

}
