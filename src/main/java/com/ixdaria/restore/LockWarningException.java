/*
 * Incorrect-credentials failure with the localized lock warning, so handlers that catch
 * IncorrectCredentialsException also catch it.
 */
package com.ixdaria.restore;

public class LockWarningException extends IncorrectCredentialsException {
    public LockWarningException(final LoginOption opt) {
        this(LoginMessages.BUNDLE.getMessage("LOGIN_INCORRECT_LOCK_WARNING", opt.getLanguage()));
    }

    public LockWarningException(final String msg) {
        super(msg);
    }
}
