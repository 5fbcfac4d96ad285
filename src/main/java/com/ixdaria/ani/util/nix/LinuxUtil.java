/*
 * Adds SELinux security-context handling on top of the native NixUtil calls. It builds the
 * processor list by scanning /proc/cpuinfo.
 */
package com.ixdaria.ani.util.nix;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * NixUtil for Linux: SELinux security contexts, and the processor models from /proc/cpuinfo.
 */
public class LinuxUtil extends NixUtil
{
    public LinuxUtil()
    {
        super(true);
    }

    @Override
    public void setSecurityContext(String sPath, String sSecurityContext)
    {
        // Does nothing for a null or empty context, or when SELinux is off, so the native setter
        // is called only with a real context.
        if (sSecurityContext != null && !"".equals(sSecurityContext) && isSELinuxEnabledN())
        { setSecurityContextN(sPath, sSecurityContext); }
    }

    @Override
    public String getSecurityContext(String sPath)
    {
        // Callers always get a string: "" when SELinux is off or when the native getter returns
        // null.
        if (!isSELinuxEnabledN())
        { return ""; }
        String s = getSecurityContextN(sPath);
        return s == null ? "" : s;
    }

    @Override
    protected ArrayList readCpuModels() throws IOException
    {
        ArrayList listCpuModel = new ArrayList();
        BufferedReader oReader = new BufferedReader(new FileReader("/proc/cpuinfo"));
        try
        {
            String sLine;
            int iIndex = 0;
            while ((sLine = oReader.readLine()) != null)
            {
                // Each "model name" line counts as one processor, numbered from 0 in file order;
                // extractCpuValue supplies the name.
                if (sLine.startsWith("model name"))
                { listCpuModel.add(new CpuModel(Integer.toString(iIndex++), extractCpuValue(sLine))); }
            }
        }
        finally
        {
            // The reader is closed in finally, so it is released even when a read throws.
            oReader.close();
        }
        return listCpuModel;
    }
}
