package com.ixdaria.restore;

/**
 * The user profile a job needs could not be had (e.g. read from the backup server).
 */
public class UserProfileException extends Exception
{
    /**
     * Checked, so the caller has to handle a profile it could not get.
     */
    public UserProfileException(String message)
    {
        super(message);
    }
}
