package com.ixdaria.cbs;

/**
 * File downloads of the web console: the check of a requested path.
 */
public class DownloadFile
{
    /**
     * The last character is NUL.
     */
    private static final String INVALID_CHARS = "*?\"<>|\0";

    /**
     * Refuses a path holding a wildcard, quote, redirection or NUL character.
     */
    public static void checkInvalidChar(String path) throws InvalidFileException
    {
        // path must not be null. The first listed character found throws.
        for (int i = 0; i < path.length(); i++)
        {
            if (INVALID_CHARS.indexOf(path.charAt(i)) >= 0)
            {
                // The leading space separates this text from the "Invalid file '...'." prefix the
                // exception builds.
                throw new InvalidFileException(" Invalid character.", path);
            }
        }
    }
}
