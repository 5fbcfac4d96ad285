package com.ixdaria.sharepoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The operating-system check run before a backup: an unsupported platform fails the check. */
class PlatformVerifierTest
{
    @Test
    void unsupportedPlatformFailsWithItsMessage()
    {
        PlatformVerifier ok = new PlatformVerifier("os", true);
        assertTrue(ok.isValid());
        assertEquals("OK", ok.getStatus());
        assertEquals("os - Operating system (OK)", ok.describe(true));

        PlatformVerifier bad = new PlatformVerifier("os", false);
        assertFalse(bad.isValid());
        assertEquals("This operating system is not supported", bad.getStatus());
    }
}
