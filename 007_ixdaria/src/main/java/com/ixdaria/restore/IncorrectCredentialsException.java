/*
 * Login failure for a wrong user name or password, with a localized message for the option's
 * language or a given text.
 */
package com.ixdaria.restore;

public class IncorrectCredentialsException extends AuthException {
    public IncorrectCredentialsException(final LoginOption opt) {
        this(LoginMessages.BUNDLE.getMessage("INCORRECT_USERNAME_OR_PASSWORD", opt.getLanguage()));
    }

    public IncorrectCredentialsException(final String msg) {
        super(msg);
    }
}
