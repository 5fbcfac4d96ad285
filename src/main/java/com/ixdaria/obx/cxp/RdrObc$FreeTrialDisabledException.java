package com.ixdaria.obx.cxp;

/**
 * The free trial is turned off for the user ("<Reply><DISABLED/></Reply>").
 */
public class RdrObc$FreeTrialDisabledException extends Exception
{
    public RdrObc$FreeTrialDisabledException()
    {
        // A fixed message, because the reply element carries nothing more to report.
        super("The free trial is turned off for the user");
    }
}
