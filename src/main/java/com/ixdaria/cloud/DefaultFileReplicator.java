/*
 * Replicator built from only a destination parent and name.
 */
package com.ixdaria.cloud;

public class DefaultFileReplicator extends FileReplicator
{
    public DefaultFileReplicator(String destParent, String destName)
    {
        super(destParent, destName);
    }
}
