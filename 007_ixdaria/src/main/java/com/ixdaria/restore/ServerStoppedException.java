/*
 * Login failure reporting that the server is stopped, with a localized or caller-supplied message.
 */
package com.ixdaria.restore;

public class ServerStoppedException extends AuthException {
    public ServerStoppedException(final LoginOption opt) {
        this(LoginMessages.BUNDLE.getMessage("SERVER_STOPPED", opt.getLanguage()));
    }

    public ServerStoppedException(final String msg) {
        super(msg);
    }
}
