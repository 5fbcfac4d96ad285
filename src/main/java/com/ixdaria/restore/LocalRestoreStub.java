/*
 * Public class with no members, fields or behaviour of its own.
 */
package com.ixdaria.restore;

public class LocalRestoreStub {
}
