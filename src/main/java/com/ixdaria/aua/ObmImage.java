package com.ixdaria.aua;

/**
 * The "obm" product of the OBC docker image.
 */
public class ObmImage extends ObcImage {

  public String getShortName() {
    return "obm";
  }

  public String getDisplayName() {
    // Shows the key "OBM_NAME" itself when the bundle lacks the text.
    return Messages.BUNDLE.getMessage("OBM_NAME");
  }
}
