/*
 * Login failure that carries only the message it is given.
 */
package com.ixdaria.restore;

public class AuthFailureException extends AuthException {
    public AuthFailureException(String msg) {
        super(msg);
    }
}
