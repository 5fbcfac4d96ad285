/*
 * Login failure raised when the client host quota is exceeded, with a localized or given message.
 */
package com.ixdaria.restore;

public class ClientHostQuotaException extends AuthException {

    public ClientHostQuotaException(final LoginOption opt) {
        this(LoginMessages.BUNDLE.getMessage("CLIENT_HOST_QUOTA_EXCEEDED", opt.getLanguage()));
    }

    public ClientHostQuotaException(final String msg) {
        super(msg);
    }
}
