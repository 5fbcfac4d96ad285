package com.ixdaria.cbs;

/**
 * A file path the signed-in account may not reach, or that does not exist.
 */
public class InvalidFileException extends Exception
{
    private final String path;

    /**
     * With no detail, the message ends at the ".".
     */
    public InvalidFileException(String path)
    {
        this("", path);
    }

    public InvalidFileException(String message, String path)
    {
        // For example: "Invalid file 'a?b'. Invalid character."
        super("Invalid file '" + path + "'." + message);
        this.path = path;
    }

    public String getPath()
    {
        return path;
    }
}
