/*
 * Classifies single bytes: isSignificant is true only for the byte values 16, 17 and 18 and the
 * characters '!', '"', '1' and '2'.
 */
package com.ixdaria.sharepoint;

public class RestoreByteUtil
{
    private static boolean isNotSpecial(byte byteChar)
    {
        // Every significant value lies in 16 to 50, so bytes outside that range are rejected
        // before the exact checks.
        if (byteChar < '\020' || byteChar > '2')
        {
            return true;
        }

        return false;
    }

    private static boolean isSpecialCode(byte byteChar)
    {
        return '\022' == byteChar || '\021' == byteChar || '\020' == byteChar || '!' == byteChar || '2' == byteChar;
    }

    public static boolean isSignificant(byte byteChar)
    {
        if (isNotSpecial(byteChar))
        {
            return false;
        }

        return isSpecialCode(byteChar) || '"' == byteChar || '1' == byteChar;
    }
}
