/*
 * Checked exception for failed logins, carrying either the localized generic login-error message
 * for the option's language or a given text.
 */
package com.ixdaria.restore;

public class AuthException extends Exception {
    public AuthException(LoginOption opt) {
        super(LoginMessages.BUNDLE.getMessage("LOGIN_ERROR_UNSPECIFIED_EXCEPTION", opt.getLanguage()));
    }

    public AuthException(String msg) {
        super(msg);
    }
}
