package com.ixdaria.ani.util;

import com.ixdaria.afc.util.UtilException;

/**
 * The user cancelled the run when asked (e.g. for the encrypting key).
 */
public class UserCancelledException extends UtilException
{
    /**
     * A UtilException, so handlers of utility failures also see a cancel.
     */
    public UserCancelledException( String message )
    {
        super( message );
    }
}
