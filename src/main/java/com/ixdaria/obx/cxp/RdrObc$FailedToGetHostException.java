package com.ixdaria.obx.cxp;

/**
 * The redirector found no host for the user ("<Reply><FAILED_TO_GET_HOST/></Reply>").
 */
public class RdrObc$FailedToGetHostException extends Exception
{
    public RdrObc$FailedToGetHostException()
    {
        // A fixed message, because the reply element carries nothing more to report.
        super("The redirector found no host for the user");
    }
}
