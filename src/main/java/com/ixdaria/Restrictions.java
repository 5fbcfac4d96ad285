package com.ixdaria;

import com.ixdaria.obs.core.CoreSettings;

import java.util.Arrays;

/**
 * What this server's installation leaves out: the destination types (IConstant$Cloud names) its
 * backup users may never be given, the comma-separated setting RestrictedDestinations (none when
 * unset).
 */
public class Restrictions
{
    public static final String RESTRICTED_DESTINATIONS = "RestrictedDestinations";

    public static boolean isDestinationRestricted(String destType)
    {
        String restricted = CoreSettings.getSetting(RESTRICTED_DESTINATIONS);
        // Spaces around commas are dropped but not at either end, so "A , B" gives A and B. The
        // match is exact and case-sensitive.
        return (restricted != null) && Arrays.asList(restricted.split("\\s*,\\s*")).contains(destType);
    }
}
