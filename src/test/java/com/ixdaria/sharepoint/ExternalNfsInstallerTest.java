/*
 * Checks ExternalNfsInstaller.install on a temporary home built up in steps: empty, then with
 * nfs/bin but no script, then with an install.sh whose two echo lines come back as the output.
 */
package com.ixdaria.sharepoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExternalNfsInstallerTest
{
    @TempDir
    Path home;

    /** The install script runs in nfs/bin and its output lines come back; a missing module or script is reported. */
    @Test
    void runsTheInstallScriptOfTheNfsModule() throws Exception
    {
        File homeDir = home.toFile();
        // No nfs folder exists yet.
        assertThrows( NfsModuleNotFoundException.class, () -> ExternalNfsInstaller.install( homeDir ) );

        Path bin = Files.createDirectories( home.resolve( "nfs/bin" ) );
        assertThrows( NfsUtilityNotFoundException.class, () -> ExternalNfsInstaller.install( homeDir ) );

        // $(basename $(pwd)) prints the last folder of the script's working directory.
        Files.writeString( bin.resolve( "install.sh" ), "echo installed in $(basename $(pwd))\necho done\n" );
        // The result is copied into an ArrayList so equals compares lines whatever collection
        // install returns.
        assertEquals( List.of( "installed in bin", "done" ), new ArrayList<>( ExternalNfsInstaller.install( homeDir ) ) );
    }
}
