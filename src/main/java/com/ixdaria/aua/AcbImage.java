package com.ixdaria.aua;

/**
 * The "acb" product of the OBC docker image.
 */
public class AcbImage extends ObcImage {

  public String getShortName() {
    return "acb";
  }

  public String getDisplayName() {
    // The display name comes from the message bundle, under ACB_NAME.
    return Messages.BUNDLE.getMessage("ACB_NAME");
  }
}
