/*
 * Declares an interface with no members, so implementing it adds nothing.
 */
package com.ixdaria.obs;

public interface Constants {
}
