package com.ixdaria.ani.util.nix;

import java.io.IOException;

/**
 * NixUtil for Solaris, where a file's status is read through getFileStatSos.
 */
public class SosUtil extends NixUtil
{
    public SosUtil(boolean loadLibrary)
    {
        super(loadLibrary);
    }

    @Override
    public NixFileList.NixFile getFileStat(String sFile) throws IOException
    {
        // A fresh object per call, filled in place by the native call, so no two results share
        // state.
        NixFileList.NixFile oNixFile = new NixFileList.NixFile();
        getFileStatSos(sFile, oNixFile);
        return oNixFile;
    }
}
