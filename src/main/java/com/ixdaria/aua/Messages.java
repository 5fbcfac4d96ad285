package com.ixdaria.aua;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The agent's texts, from com/ixdaria/aua/aua_messages.properties.
 */
public class Messages {

  public static final Messages BUNDLE = new Messages("com.ixdaria.aua.aua_messages");

  private final String name;

  public Messages(String name) {
    this.name = name;
  }

  /** The text of a key; the key itself when the bundle has no text for it. */
  public String getMessage(String key) {
    try {
      // Looked up on every call; ResourceBundle caches loaded bundles.
      return ResourceBundle.getBundle(name).getString(key);
    } catch (MissingResourceException e) {
      // A missing bundle or a missing key both give back the key, never null.
      return key;
    }
  }
}
