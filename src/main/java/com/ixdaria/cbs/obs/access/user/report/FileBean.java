package com.ixdaria.cbs.obs.access.user.report;

import java.util.ArrayList;

/**
 * The files of a restore or restore drill report: their paths, in the order the job handled them.
 */
public class FileBean
{
    /**
     * Starts empty rather than null.
     */
    private ArrayList<String> files = new ArrayList<String>();

    public ArrayList<String> getFiles()
    {
        return files;
    }

    public void setFiles(ArrayList<String> files)
    {
        this.files = files;
    }
}
