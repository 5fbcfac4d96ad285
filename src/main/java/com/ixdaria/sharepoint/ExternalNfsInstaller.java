/*
 * Supplies the install scripts, InstallService.bat on Windows and install.sh elsewhere, plus a log
 * prefix to the shared installer flow. install builds a fresh instance for each call and returns
 * the script's output lines.
 */
package com.ixdaria.sharepoint;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

public class ExternalNfsInstaller extends AbstractExternalNfsInstaller
{
    @Override
    protected String getWindowsScriptName()
    {
        return "InstallService.bat";
    }
    
    @Override
    protected String getUnixScriptName()
    {
        return "install.sh";
    }
    
    @Override
    protected String getLogPrefix()
    {
        return "InstallExternalNfsServer";
    }
    
    public static Collection install( File homeDir ) throws InternalNfsServerInUseException, NfsModuleNotFoundException, NfsUtilityNotFoundException, IOException, InterruptedException
    {
        return new ExternalNfsInstaller().runInstaller( homeDir );
    }
}
