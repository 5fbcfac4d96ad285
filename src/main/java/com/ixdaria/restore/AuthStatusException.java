/*
 * Login status error that carries only the message it is given.
 */
package com.ixdaria.restore;

public class AuthStatusException extends AuthException {
    public AuthStatusException(String msg) {
        super(msg);
    }
}
