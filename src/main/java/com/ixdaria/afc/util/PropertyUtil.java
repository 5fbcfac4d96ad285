package com.ixdaria.afc.util;

/**
 * Settings given as system properties (-Dkey=value).
 */
public class PropertyUtil
{
    /**
     * The whole number set under sKey; 0 when it is not set and not required.
     */
    public static int getInt(String sKey, boolean bRequired) throws UtilException
    {
        String sValue = System.getProperty(sKey);
        // A blank value counts as unset, so "  " gives 0 or an error, just as a missing one does.
        if (sValue == null || sValue.trim().isEmpty())
        {
            if (bRequired)
            {
                throw new UtilException("[PropertyUtil.getInt] Property " + sKey + " is not set");
            }
            return 0;
        }
        try
        {
            // Surrounding spaces are trimmed, so " 42 " reads as 42.
            return Integer.parseInt(sValue.trim());
        }
        catch (NumberFormatException e)
        {
            throw new UtilException("[PropertyUtil.getInt] Property " + sKey + " is not a number: " + sValue, e);
        }
    }
}
