package com.ixdaria.aua;

/**
 * A product the agent keeps up to date: its names, its icon and its version.
 */
public abstract class Product {

  /** File types every product offers. */
  protected static final Option[] BASE_FILE_TYPES = {new Option("FILE", Messages.BUNDLE.getMessage("FILE_TYPE_FILE"))};

  /** The product's name in the update server's index. */
  public String getName() {
    // The index name defaults to the short name; subclasses override it where the two differ.
    return getShortName();
  }

  public abstract String getShortName();

  public abstract String getDisplayName();

  public String getIconName() {
    // Named after the short name: "obm" gives "obm.png".
    return getShortName() + ".png";
  }

  public abstract String getVersion();

  public abstract String getBaseVersion();

  public abstract String getVersionNumber();

  public boolean useMessageBody() {
    return false;
  }

  public boolean isObc() {
    return false;
  }
}
