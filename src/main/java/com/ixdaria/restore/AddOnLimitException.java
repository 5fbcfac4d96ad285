/*
 * Login failure for exceeding the add-on module limit, with a fixed default message.
 */
package com.ixdaria.restore;

public class AddOnLimitException extends AuthException {
    public AddOnLimitException() {
        this("Add on modules exceeded.");
    }

    public AddOnLimitException(String msg) {
        super(msg);
    }
}
