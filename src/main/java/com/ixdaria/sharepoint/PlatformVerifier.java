/*
 * Verifier for operating-system support whose outcome is fixed at construction from the isSupport
 * flag. It starts as valid with an OK status and switches to invalid with the localized
 * not-supported message when isSupport is false.
 */
package com.ixdaria.sharepoint;

import java.util.Collection;

public class PlatformVerifier extends Verifier
{
    public PlatformVerifier(String name, boolean isSupport)
    {
        // Passing null entries leaves the verifier without entries.
        this(name, isSupport, null);
    }

    public PlatformVerifier(String name, boolean isSupport, Collection entries)
    {
        super(name);
        this.description = BackupMessages.messages.getMessage("OPERATING_SYSTEM");
        this.status = BackupMessages.messages.getMessage("B_OK");
        this.valid = true;

        setEntries(entries);

        // The exception is thrown and caught right here, so its localized message becomes the
        // status and the constructor itself never throws.
        try
        {
            if (!isSupport)
            {
                throw new Exception(BackupMessages.messages.getMessage("PLATFORM_NOT_SUPPORT"));
            }
        }
        catch (Throwable t)
        {
            this.status = t.getMessage();
            this.valid = false;
        }
    }
}
