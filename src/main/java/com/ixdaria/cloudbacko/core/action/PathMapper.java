/*
 * Maps one path to another; MigrationPathRemapper treats null as exclusion.
 */
package com.ixdaria.cloudbacko.core.action;

public interface PathMapper
{
    String mapPath(String path);
}
