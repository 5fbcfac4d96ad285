package com.ixdaria.aua;

import java.io.File;
import java.io.IOException;

/**
 * Finds the product installed in an application home, from the product its agent config
 * (APP_HOME/aua/config.xml) names.
 */
public class ProductLoader {

  /**
   * Static, so each new loader replaces the product that every caller of getProduct sees.
   */
  private static Product product;

  public ProductLoader(String appHome) throws IOException {
    AuaConfig config = new AuaConfig(new File(appHome));
    config.load();
    // Set only after the config loads; a load failure keeps the previous product.
    product = ObcImage.create(config.getInstallation().getProduct());
  }

  /** The product found by the last loader. */
  public static Product getProduct() {
    return product;
  }
}
