/*
 * Declares an empty package-private class with no members.
 */
package com.ixdaria.backup;

class ChunkedStreamHelper
{
}
