/*
 * An empty package-private class with no members or behavior.
 */
package com.ixdaria.access;

class UpdateStub {
}
