/*
 * Declares a public interface with no members of its own beyond those it inherits from
 * CloudConstants.
 */
package com.ixdaria.cloud;

public interface FileListing extends CloudConstants
{
}
