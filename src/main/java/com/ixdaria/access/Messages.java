package com.ixdaria.access;

/**
 * The name the options dialog uses for the update window's message bundle.
 */
public class Messages
{
    /**
     * Same object as MessageBundle.bundle, not a second bundle.
     */
    public static final MessageBundle bundle = MessageBundle.bundle;
}
