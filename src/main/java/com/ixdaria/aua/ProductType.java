package com.ixdaria.aua;

/**
 * The kinds of product: the backup server, and the two client products.
 */
public enum ProductType {
  /**
   * The order of declaration fixes each constant's ordinal.
   */
  OBS, OBM, ACB
}
