/*
 * Empty class with no members, state or behavior.
 */
package com.ixdaria.obs.avm;

public class AvmPlaceholder {
}
