package com.ixdaria.afc.acp.ws;

/**
 * The server packages a system user's branded build makes, each with the name of its file: the
 * backup server for Windows (zip) and for Linux/Unix (tar.gz), and the bootable images (ISO, IMG).
 */
public enum IConstant$DownloadFile
{
    CBS_WIN_ZIP("cbs-win.zip"),
    CBS_NIX_TAR_GZ("cbs-nix.tar.gz"),
    UBS_ISO("ubs.iso"),
    UBS_IMG("ubs.img");

    private final String filename;

    IConstant$DownloadFile(String filename)
    {
        this.filename = filename;
    }

    /**
     * The package's file name, e.g. "ubs.iso" for UBS_ISO.
     */
    public String getFilename()
    {
        return filename;
    }
}
