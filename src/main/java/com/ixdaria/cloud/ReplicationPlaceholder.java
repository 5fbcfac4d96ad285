/*
 * Package-private class with no members or behavior.
 */
package com.ixdaria.cloud;

class ReplicationPlaceholder
{

}
