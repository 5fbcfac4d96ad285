/*
 * Login failure raised when a password change is not allowed, using a localized message or a given
 * text.
 */
package com.ixdaria.restore;

public class PasswordChangeForbiddenException extends AuthException {
    public PasswordChangeForbiddenException(final LoginOption opt) {
        this(LoginMessages.BUNDLE.getMessage("PASSWORD_CHANGE_FORBIDDEN", opt.getLanguage()));
    }

    public PasswordChangeForbiddenException(final String msg) {
        super(msg);
    }

}
