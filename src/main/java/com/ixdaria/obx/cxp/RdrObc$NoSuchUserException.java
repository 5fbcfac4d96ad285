package com.ixdaria.obx.cxp;

/**
 * The redirector knows no such user ("<Reply><NO_SUCH_USER/></Reply>").
 */
public class RdrObc$NoSuchUserException extends Exception
{
    public RdrObc$NoSuchUserException()
    {
        // A fixed message, because the reply element carries nothing more to report.
        super("The redirector knows no such user");
    }
}
