/*
 * Symlink entry that holds only a name; it is never a directory and has no target.
 */
package com.ixdaria.backup;

class GDriveDummyAttribute extends CloudFileSymlink
{
    GDriveDummyAttribute( String name){ super( name); }
    @Override
    public boolean isDirectory( ) { return false; }
    @Override
    public String getTarget( ){ return null; }
};
