/*
 * Adds nothing to NixUtil and passes the loadLibrary flag straight to its constructor.
 */
package com.ixdaria.ani.util.nix;

/**
 * NixUtil for AIX.
 */
public class AixUtil extends NixUtil
{
    public AixUtil(boolean loadLibrary)
    {
        super(loadLibrary);
    }
}
