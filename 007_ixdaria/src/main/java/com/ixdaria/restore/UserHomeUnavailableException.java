/*
 * Login failure reporting that the user's home is unavailable, with a localized or caller-supplied
 * message.
 */
package com.ixdaria.restore;

public class UserHomeUnavailableException extends AuthException {
    public UserHomeUnavailableException(final LoginOption opt) {
        this(LoginMessages.BUNDLE.getMessage("USER_HOME_UNAVAILABLE", opt.getLanguage()));
    }

    public UserHomeUnavailableException(final String msg) {
        super(msg);
    }
}
