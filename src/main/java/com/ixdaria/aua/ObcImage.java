/*
 * Describes the OBC docker image product. create picks the concrete image by product name. A
 * static initializer builds the file-type options with the OBS entry ahead of the inherited base
 * types. The overrides report fixed version strings and flag the product as OBC with message-body
 * use.
 */
package com.ixdaria.aua;

import com.ixdaria.afc.util.StringUtil;

public abstract class ObcImage extends Product {
  public static final String DOCKER_NAME = StringUtil.replace(" o b c ", " ", "");

  /**
   * OBC DEFAULT_FILE_TYPES.
   */
  protected static final Option[] DEFAULT_FILE_TYPES;

  /**
   * Default authentication modes.
   */
  protected static final Option[] AUTH_TYPES;

  static {
    // OBS entry first, followed by the base file types
    Option[] baseTypes = Product.BASE_FILE_TYPES;
    // One slot more than the base list, for the OBS entry; three base types give four options, and
    // a null BASE_FILE_TYPES leaves only the OBS entry.
    Option[] types = new Option[(baseTypes != null ? baseTypes.length : 0) + 1];
    types[0] = new Option(ProductType.OBS.name(), Messages.BUNDLE.getMessage("CBS_NAME"));
    if (baseTypes != null) {
      for (int i = 0; i < baseTypes.length; i++) {
        types[i + 1] = baseTypes[i];
      }
    }
    DEFAULT_FILE_TYPES = types;
    AUTH_TYPES = new Option[]{new Option("DEFAULT"), new Option("PASSWORD"), new Option("CUSTOM")};
  }

  /**
   * Only the exact names "obm" and "acb" are accepted; any other name, including null, ends in a
   * RuntimeException rather than a null product.
   */
  public static Product create(String productName) {
    if("obm".equals(productName)) {
      return new ObmImage();
    }else if("acb".equals(productName)) {
      return new AcbImage();
    }
    throw new RuntimeException(productName + " is not supported for OBC docker image.");
  }

  @Override
  public String getVersion() {
    return "10.3.6.14";
  }

  @Override
  public String getBaseVersion() {
    return "10";
  }

  @Override
  public String getVersionNumber() {
    return "3.6.14";
  }

  public String getFilePath() {
    // If getShortName returns "obm", the path is "/obs/obm6/file/".
    return "/obs/" + getShortName() + "6/file/";
  }

  @Override
  public boolean useMessageBody() {
    return true;
  }

  @Override
  public boolean isObc() {
    return true;
  }
}
