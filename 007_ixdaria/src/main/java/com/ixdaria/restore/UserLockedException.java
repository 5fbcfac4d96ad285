/*
 * Login failure for a locked user, with a localized message that may state how long the lock
 * lasts.
 */
package com.ixdaria.restore;

public class UserLockedException extends AuthException {
    public UserLockedException(final LoginOption opt) {
        this(LoginMessages.BUNDLE.getMessage("USER_LOCKED", opt.getLanguage()));
    }

    /**
     * The minute text is the single format argument of the timed message.
     */
    public UserLockedException(final LoginOption opt, String minute) {
        this(LoginMessages.BUNDLE.getMessage("USER_LOCKED_WITH_TIME", opt.getLanguage(), new Object[] {minute}));
    }

    public UserLockedException(final String msg) {
        super(msg);
    }
}
